/*
 * Supplies the connection settings that SessionMaker and SessionPool read; getDatabaseType is
 * compared to the MYSQL constant to choose a driver.
 */
package org.talsatia.fastJDB.core;

/**
 * 数据库连接的配置接口
 *
 */
public interface ConnectionConfig {
    public static final String MYSQL = "MYSQL" ;
    public static final String SQLSERVER = "SQLSERVER" ;
    public String getDatabaseType() ;
    public String getServerIp() ;
    public String getUserName() ;
    public String getPassword() ;
    public int getPoolSize() ;
    public String getCatalog() ;
}
