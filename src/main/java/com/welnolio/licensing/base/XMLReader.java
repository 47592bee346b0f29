package com.welnolio.licensing.base;

import java.io.IOException;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *  This is an important class of core Encryption and Decryption 
 * mechanism. Users are not allow to make any changes anywhere in this file.</p> 
 * <p>
 * This class contains methods to read specified XML files using DOMParser.
 *
 * 
 */
public class XMLReader{
	
   	protected Vector licenseVec = new Vector();
	/** Main test method for the XMLReader
     * @param  args[0] could be either '1' (single license) or '2' (all licenses).
	 * @param  args[1] name of the license xml file.
     */	
	public static void main(String args[]){
		XMLReader reader = new XMLReader();
		if(args == null || args.length < 2 || args[0]==null || args[1]==null){
			return;
		}
		if (args[0].equals("1")){
			LicenseData lic = reader.getLicenseDetails(args[1]);
			if(lic == null){
				return;
			}
			System.out.println("License Type : "+lic.getLicenseType());
			System.out.println("Module Name : "+lic.getModuleName());
			System.out.println("License Value : "+lic.getLicenseValue());
			System.out.println("-------------------------------------------");
		} 
		else if (args[0].equals("2")){
			LicenseData lic[] = reader.getAllLicenseDetails(args[1]);
			for(int i=0;lic != null && i<lic.length;i++){
				System.out.println("License Type : "+lic[i].getLicenseType());
				System.out.println("Module Name : "+lic[i].getModuleName());
				System.out.println("License Value : "+lic[i].getLicenseValue());
				System.out.println("-------------------------------------------");
			}
		}
    }
	
	/**
	 * This mthod is used to get a LicenseData object which is specified by the fileName parameter.
	 * @param fileName name of the file that contain License Data.
	 * @return LicenseData	object containing license details
	 */
	public LicenseData getLicenseDetails(String fileName){
		LicenseData license = null;
		LicenseData licenses[] = null;
		if(fileName == null || fileName.length() <=0){
			return null;
		}
		if(!fileName.endsWith(".xml")){
			System.out.println("Error while reading "+fileName);
			return null;
		}
		try {
			DOMParser parser = new DOMParser();
			// do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// prepare the input file
			parser.parse(fileName);
			Document doc = parser.getDocument();
			licenseVec = new Vector();
			licenses = processNode(doc,"");
			if(licenses != null){
				license = licenses[0];
			} else {
				license = null;
			}
		} catch (SAXException e) {
			System.out.println("Error while reading "+fileName);
			license = null;
		} catch (IOException e) {
			System.out.println("File "+fileName+" not found");
			license = null;
		}
		return license;
	}
	
	/**
	 * This mthod is used to get an array of LicenseData object which are contained in the file specified by fileName 
	 * parameter.
	 * @param fileName name of the file that contain LicenseData Data.
	 * @return LicenseData array containing all license details
	 */	
	public LicenseData[] getAllLicenseDetails(String fileName){
		LicenseData licenses[] = null;
		String name = null;
		if(fileName == null || fileName.length() <=0){
			return null;
		}
		if(!fileName.endsWith(".xml")){
			System.out.println("Error while reading "+fileName);
			return null;
		}
		try {
			// prepare the DOM document for reading
			DOMParser parser = new DOMParser();
			// do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// prepare the input file
			parser.parse(fileName);
			Document doc = parser.getDocument();
			licenseVec = new Vector();
			licenses = processNode(doc,"");
		} catch (SAXException e) {
			System.out.println("Error while reading "+fileName);
			licenses = null;
		} catch (IOException e) {
			System.out.println("File "+fileName+" not found");
			licenses = null;
		}
		return licenses;
		
	}
	
	//This method is used to process the xml document according to the standard format
	//whether the unknown document is parsed.
	private LicenseData[] processNode(Node node, String spacer)throws IOException{		
		Vector names = new Vector();
		Vector values = new Vector();
	    if(node == null){
	    	return null;
	    }
	    String name = node.getNodeName(); 
        if (name.equalsIgnoreCase("license-list"))      
        {
			NodeList nodes = node.getChildNodes();
    		for (int i=0; i<nodes.getLength()-1; i+=2) {

    			Node licenseNode = nodes.item(i+1);
    			if (licenseNode.getNodeName().equalsIgnoreCase("license"))
    			{
    			    NodeList licenseNodes = licenseNode.getChildNodes();
    			    names = new Vector();
    			    values = new Vector();
    				for (int j=0; j<licenseNodes.getLength()-1; j+=2) {

	                	Node paramNode = licenseNodes.item(j+1);
	                	if (paramNode.getNodeName().equalsIgnoreCase("parameters"))
					    {
						    NodeList nl = paramNode.getChildNodes();
						    String paramName = "";
						    String paramValue = "";
						    if (nl != null)
						    {
							    Node newNode = findSubNode( "Parameter-Name", paramNode );
							    paramName = getText(newNode );
							    newNode = findSubNode( "Parameter-Value", paramNode );
							    paramValue=getText(newNode );
							    names.add(paramName);
							    values.add(paramValue);
						    }
					    } //end if
					    else j++;						
    				}//inner for
    				LicenseData lic = setLicenseParameters(names.toArray(),values.toArray());
    				licenseVec.add(lic);
    			}//if
    			else i++;				
    		}//for
        }//if  
        else
        {
            NodeList nl = node.getChildNodes( );
            if (nl != null)
            {
		        for(int i=0; i<nl.getLength(); i++) {
		          processNode(nl.item(i),"");
		        }
            }
        }
        
	  
	  	if(licenseVec.size() > 0){
	  		LicenseData licenses[] = new LicenseData[licenseVec.size()];
	  		for(int i=0; i<licenseVec.size(); i++) {
	  			licenses[i] = (LicenseData)licenseVec.get(i);
			}
	  		return licenses;
	  	}else{
	  		return null;
	  	}
	}
    
    
    //This method is used to get the string buffer containing text of specified node.
    private String getText(Node node) {
        StringBuffer result = new StringBuffer( );
        if(!node.hasChildNodes()) return "";
        
        NodeList list = node.getChildNodes( );
        for(int i=0; i<list.getLength( ); i+=2) {
          Node subnode = list.item(i);
          if(subnode.getNodeType( ) == Node.TEXT_NODE) {
            result.append(subnode.getNodeValue());
          }
          else if(subnode.getNodeType( ) == Node.CDATA_SECTION_NODE) {
            result.append(subnode.getNodeValue( ));
          } else if(subnode.getNodeType( ) == Node.ENTITY_REFERENCE_NODE) {
            // Recurse into the subtree for text
            // (and ignore comments)
            result.append(getText(subnode));
          }
       }

      return result.toString( );
    }
        
    //This method is used to find specfic node in specified source node.
    private Node findSubNode(String name, Node node) {
        if(node.getNodeType( ) != Node.ELEMENT_NODE) {
            System.err.println("Error: Search node not of element type");
            return null;
        }

        if(!node.hasChildNodes( )) return null;

        NodeList list = node.getChildNodes( );
        for(int i=1; i<list.getLength( ); i+=2) {
            Node subnode = list.item(i);
            if(subnode.getNodeType( ) == Node.ELEMENT_NODE &&
               subnode.getNodeName( ).equalsIgnoreCase(name))
            return subnode;
        }

        return null;
    }	
    //This method is used to set license parameters in LicenseData instance.
	private LicenseData setLicenseParameters(Object nameList[], Object valueList[]){
		LicenseData license = new LicenseData();
		for(int i=0;i<nameList.length;i++){
			String name = (String)nameList[i];
			String value = (String)valueList[i];
			if(name.equalsIgnoreCase("LicenseType")){
				license.setLicenseType(value);
			} else if(name.equalsIgnoreCase("LicenseKey")){
				license.setLicenseKey(value);
			} else if(name.equalsIgnoreCase("PublicKey")){
				license.setPublicKey(value);
			} else if(name.equalsIgnoreCase("ModuleName")){
				license.setModuleName(value);
			
			}else if(name.equalsIgnoreCase("Description")){
			    license.setDescription(value);
			}else if(name.equalsIgnoreCase("LicenseCategory")){
				license.setLicenseCategory(value);
			} else if(name.equalsIgnoreCase("LicenseValue")){
				license.setLicenseValue(value);
			} else if(name.equalsIgnoreCase("BasicType")){
			    license.setBasicType(value);	
	        } else if(name.equalsIgnoreCase("OS")){				
			    license.setOperatingSystem(value);
			} else if(name.equalsIgnoreCase("MacAddress")){                
			    license.setMacAddress(value);
			} else if(name.equalsIgnoreCase("Host")){
				license.setHostName(value);
			} else if(name.equalsIgnoreCase("LastUpdateDate")){               
                license.setLastUpdateDate(GenericUtility.getStringToDate(value));
			} else if(name.equalsIgnoreCase("Multiplicity")){
				if(value.equals("1")){
					license.setMultiplicity(true);
				} else if(value.equals("0")){
					license.setMultiplicity(false);
				} else { 
					license.setMultiplicity(false);
				}
			}  else if(name.equalsIgnoreCase("Status")){
				if(value.equals("1")){
					license.setStatus(true);
				} else if(value.equals("0")){
					license.setStatus(false);
				} else { 
					license.setStatus(false); 
				} 
			}
		} 
		return license; 
	}
}
