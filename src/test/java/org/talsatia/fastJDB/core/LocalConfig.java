/*
 * Test config with fixed values matching the example's inline config, shared by SessionTest and
 * SessionPoolTest so that both reach the same local database.
 */
package org.talsatia.fastJDB.core;

/**
 * 测试使用的连接配置，指向 scripts/setup-db.sh 准备的本机数据库
 *
 */
public class LocalConfig implements ConnectionConfig {
    public String getDatabaseType() { return ConnectionConfig.MYSQL ; }
    public String getServerIp() { return "127.0.0.1" ; }
    public String getUserName() { return "fastjdb" ; }
    public String getPassword() { return "fastjdb" ; }
    public int getPoolSize() { return 2 ; }
    public String getCatalog() { return "fastjdb" ; }
}
