package com.welnolio.licensing;

import asciicrypt.AsciiEncryption;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.validator.keyvalidator.LicenseKeyValidator;
import com.welnolio.licensing.license.utils.cache.CacheManagerFactory;
import com.welnolio.licensing.publickeygen.utils.PublicKeyUtility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import license.utils.ModuleProvider;

/**
 * Test helper: licences keyed with the project's own make*LicenseKey, licence-list files, the
 * example ModuleProvider pointed at a licence directory and a module list, and tblmlicense.
 */
public class Licenses {

	/** Creates tblmlicense anew from the shipped schema. */
	public static void createTable() throws Exception {
		try (Connection con = new ModuleProvider().getDBConnection(); Statement st = con.createStatement()) {
			st.execute("DROP TABLE IF EXISTS tblmlicense");
			st.execute(new String(Licenses.class.getResourceAsStream("/tblmlicense.sql").readAllBytes(), "UTF-8"));
		}
	}

	/** The column of the first row of tblmlicense with the name and value, or null. */
	public static String column(String column, String type, String value) throws Exception {
		try (Connection con = new ModuleProvider().getDBConnection();
				PreparedStatement ps = con.prepareStatement("select " + column + " from tblmlicense where name = ? and licensevalue = ?")) {
			ps.setString(1, type);
			ps.setString(2, value);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public static void use(File licenseDir, String modules) {
		System.setProperty("license.dir", licenseDir.getPath() + File.separator);
		System.setProperty("license.modules", modules);
		CacheManagerFactory.resetVariables();
	}

	/** A licence with its key for COUNT, STRING and DATE. */
	public static LicenseData license(String module, String type, String basicType, String category, String value) {
		LicenseData lic = new LicenseData();
		lic.setModuleName(module);
		lic.setLicenseType(type);
		lic.setBasicType(basicType);
		lic.setLicenseCategory(category);
		lic.setLicenseValue(value);
		lic.setStatus(true);
		LicenseKeyValidator keyValidator = new LicenseKeyValidator();
		if (basicType.equals("COUNT")) {
			lic.setLicenseKey(keyValidator.makeCountLicenseKey(lic));
		} else if (basicType.equals("STRING")) {
			lic.setLicenseKey(keyValidator.makeStringLicenseKey(lic));
		} else if (basicType.equals("DATE")) {
			lic.setLicenseKey(keyValidator.makeDateLicenseKey(lic));
		}
		return lic;
	}

	/** A NODE licence for the base key value, with the given public key. */
	public static LicenseData node(String module, String value, String publicKey) {
		LicenseData lic = license(module, "NODE", "NODE", "PURCHASE", value);
		lic.setPublicKey(publicKey);
		lic.setLicenseKey(new LicenseKeyValidator().makeNodeLicenseKey(lic));
		return lic;
	}

	/** A NODE licence made for another machine. */
	public static LicenseData otherNode(String module) {
		String value = "otherhost:Linux:02:00:00:00:00:01";
		return node(module, value, new AsciiEncryption().crypt(new PublicKeyUtility().makeStringOfProperLength(value)));
	}

	/** Writes the licences as the licence-list file that XMLReader reads, one element per line. */
	public static File write(File file, LicenseData... lics) throws IOException {
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?>\n<license-list>\n");
		for (LicenseData lic : lics) {
			xml.append("<license>\n");
			parameter(xml, "LicenseType", lic.getLicenseType());
			parameter(xml, "BasicType", lic.getBasicType());
			parameter(xml, "ModuleName", lic.getModuleName());
			parameter(xml, "LicenseCategory", lic.getLicenseCategory());
			parameter(xml, "LicenseValue", lic.getLicenseValue());
			parameter(xml, "LicenseKey", lic.getLicenseKey());
			parameter(xml, "PublicKey", lic.getPublicKey());
			parameter(xml, "Status", "1");
			xml.append("</license>\n");
		}
		Files.writeString(file.toPath(), xml.append("</license-list>\n"));
		return file;
	}

	private static void parameter(StringBuffer xml, String name, String value) {
		if (value != null) {
			xml.append("<parameters>\n<Parameter-Name>").append(name).append("</Parameter-Name>\n<Parameter-Value>")
			   .append(value).append("</Parameter-Value>\n</parameters>\n");
		}
	}
}
