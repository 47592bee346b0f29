CREATE TABLE tblmlicense (
    name                  VARCHAR(100),
    basictype             VARCHAR(20),
    modulename            VARCHAR(100),
    licensecategory       VARCHAR(20),
    licensekey            VARCHAR(200),
    licensevalue          VARCHAR(200),
    publickey             VARCHAR(500),
    description           VARCHAR(500),
    commonstatusid        VARCHAR(10),
    validationstatusid    VARCHAR(10),
    multiplicity          VARCHAR(1),
    lastmodifieddate      TIMESTAMP,
    keyvalidationstatusid VARCHAR(1),
    systemgenerated       VARCHAR(1),
    invalidreason         VARCHAR(500),
    lastvalidateddate     TIMESTAMP,
    lastvalidatedvalue    VARCHAR(200)
);
