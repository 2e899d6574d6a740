-- The example's table and the rows that open its service EX01 (run at each start, after the
-- framework's quarotra/co/schema.sql). Plain Oracle DDL; the DROP fails on a fresh database.
DROP TABLE WEB_ITEM;
CREATE TABLE WEB_ITEM (
	ITEM_CODE VARCHAR2(10) NOT NULL,
	ITEM_NAME VARCHAR2(40),
	PRICE NUMBER(12),
	ORDER_DATE CHAR(8),
	VERSION NUMBER(18),
	CONSTRAINT PK_WEB_ITEM PRIMARY KEY (ITEM_CODE)
);

-- EX01 is open from 00:00:00 to 23:59:59 on every day of the week
INSERT INTO PROGRAM_SERVICE_TIME (ID90001, KB90003, HI90001, HI90002, HI90003, VERSION) VALUES ('EX01', '0', 0, 235959, NULL, 0);
-- the system's operating date, which ServiceTimePSC reads
INSERT INTO ONLINE_OPERATING_DATE (ID90004, HI90004, VERSION) VALUES ('SPIRITS', SYSDATE, 0);
