-- Oracle stand-in script: H2 1.3.176 in MODE=Oracle runs this at each connection (INIT=RUNSCRIPT)
-- to add what the framework uses of Oracle and H2 lacks. Idempotent. Not Oracle itself.
-- USER_TABLES: the tables of the current schema (PersistedDataSet's SQL_EXISTS_DATATBL reads it).
CREATE OR REPLACE FORCE VIEW USER_TABLES AS SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_TYPE = 'TABLE';
-- TO_DATE(value, format) with an Oracle format such as 'yyyymmdd' (getChild writes it for dates);
-- H2 compiles this Java source with the JDK's compiler at the first call.
CREATE ALIAS IF NOT EXISTS TO_DATE AS $$
java.sql.Timestamp toDate(String value, String format) throws Exception {
    String f = format.toUpperCase().replace("YYYY", "yyyy").replace("DD", "dd").replace("HH24", "HH").replace("MI", "mm").replace("SS", "ss");
    return new java.sql.Timestamp(new java.text.SimpleDateFormat(f).parse(value).getTime());
}
$$;
