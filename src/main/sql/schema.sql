-- Tables and columns that the app's data access reads and writes (T-SQL).

CREATE TABLE UserInfo (
    UserNo nvarchar(50),
    UserName nvarchar(50),
    pwd_mobile nvarchar(50),
    shoujiId nvarchar(100),
    Note nvarchar(500)
);

-- Live login count.
CREATE TABLE S09A (
    S09A001 int
);

-- Licensed seat count.
CREATE TABLE S04A (
    UserNumber int
);

-- Employees.
CREATE TABLE HR08A (
    HR08A001 nvarchar(20),
    HR08A002 nvarchar(50),
    HR08A003 nvarchar(50),
    HR08A029 int,
    HR08A043 nvarchar(50),
    HR08A058 nvarchar(100),
    HR08A059 nvarchar(20)
);

CREATE TABLE YuanGongGongXu_Z (
    YuanGongGongHao nvarchar(50),
    GongXuBianHao nvarchar(50),
    TiaoXingMa nvarchar(100)
);

CREATE TABLE GongXuSheZhi (
    BianHao nvarchar(50),
    GongXuMingCheng nvarchar(100)
);

CREATE TABLE GaiShuYuanYin_Z (
    GaiShuYuanYin nvarchar(200)
);

-- Processes per product.
CREATE TABLE HR45A (
    HR45A001 nvarchar(50),
    HR45A002 nvarchar(50),
    HR45A003 nvarchar(100),
    HR45A004 float,
    HR45A010 int,
    HR45A013 nvarchar(50),
    HR45A015 nvarchar(50)
);

-- Process prices per size.
CREATE TABLE Hr45B (
    Hr45B001 nvarchar(50),
    Hr45B002 nvarchar(50),
    Hr45B013 nvarchar(50),
    chiMa nvarchar(50),
    Hr45B004 float
);

-- Work orders.
CREATE TABLE HR46A (
    HR46A001 nvarchar(50),
    HR46A002 nvarchar(50),
    HR46A004 nvarchar(50),
    HR46A005 nvarchar(50),
    HR46A022 nvarchar(100),
    HR46A037 nvarchar(50)
);

-- Bundle tickets.
CREATE TABLE HR49A (
    HR49A001 nvarchar(50),
    HR49A002 nvarchar(50),
    HR49A003 nvarchar(50),
    HR49A005 nvarchar(50),
    HR49A006 int,
    HR49A007 nvarchar(50),
    HR49A022 nvarchar(100),
    HR49A023 nvarchar(50),
    HR49A026 nvarchar(50),
    HR49A027 nvarchar(50)
);

-- Collection headers.
CREATE TABLE HR50A (
    HR50A001 nvarchar(50),
    HR50A003 nvarchar(50),
    HR50A004 nvarchar(50),
    HR50A005 nvarchar(50),
    HR50A006 nvarchar(50),
    HR50A007 nvarchar(50),
    HR50A008 nvarchar(50),
    HR50A009 nvarchar(50),
    HR50A010 nvarchar(50),
    HR50A012 nvarchar(100),
    HR50A023 nvarchar(50),
    HR50A024 int,
    HR50A033 int,
    HR50A036 nvarchar(50),
    HR50A039 nvarchar(50),
    HR50A046 nvarchar(50),
    HR50A047 nvarchar(50)
);

CREATE TABLE HR110A (
    HR110A001 nvarchar(50),
    HR110A002 nvarchar(50),
    HR110A003 nvarchar(50),
    HR110A004 nvarchar(100),
    HR110A005 nvarchar(50)
);

-- Collection details.
CREATE TABLE HR111A (
    HR111A001 nvarchar(50),
    HR111A002 nvarchar(20),
    HR111A003 datetime,
    HR111A004 float,
    HR111A006 nvarchar(200),
    HR111A007 nvarchar(50),
    HR111A008 datetime,
    HR111A009 nvarchar(50),
    HR111A010 nvarchar(50),
    HR111A011 nvarchar(50),
    HR111A012 nvarchar(50),
    HR111A013 nvarchar(20)
);

-- Attendance sign-ins, in the column order that the sign-in insert fills.
CREATE TABLE HR16A (
    HR16A001 nvarchar(50),
    HR16A002 datetime,
    HR16A003 nvarchar(10),
    HR16A004 nvarchar(10),
    HR16A005 nvarchar(20),
    HR16A006 int,
    HR16A007 nvarchar(20)
);
