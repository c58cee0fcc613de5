/*
 * Opens a JDBC connection from a ConnectionConfig and wraps it in a new Session. Only the MYSQL
 * type is handled: the driver class is loaded, the URL uses the server address on fixed port 3306,
 * and the catalog is then selected. Any other type, or any failure, returns null.
 */
package org.talsatia.fastJDB.core;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * 创建session对象的对外接口
 *
 */
public class SessionMaker {
    
    public static Session openSession(ConnectionConfig ccfg){
        if(ccfg == null) return null ;
        if(ConnectionConfig.MYSQL.equals(ccfg.getDatabaseType())){
            try{
                Class.forName("com.mysql.jdbc.Driver");
                String url = "jdbc:mysql://" + ccfg.getServerIp() + ":3306/";
                Connection conn = DriverManager.getConnection(url , ccfg.getUserName() , ccfg.getPassword());
                conn.setCatalog(ccfg.getCatalog());
                
                return new Session(conn);
                
            }catch(Exception excp){
                excp.printStackTrace();
                return null ;
            }
        }
        
        return null ;
    }
    
    
    
}
