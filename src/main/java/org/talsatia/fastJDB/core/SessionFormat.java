package org.talsatia.fastJDB.core;

import java.sql.Connection;
import java.util.List;

/**
 * Entity operations over one connection. The transaction, ping and dispose methods report failure
 * through their boolean result instead of throwing.
 */
public interface SessionFormat{
    
    
    /**
     * Session sets this to its creation time in milliseconds, or leaves it 0. SessionPool uses it
     * as the map key, so equal IDs overwrite each other.
     */
    public long getSeesionID();
    /**
     * 存储实体对象
     * @param o
     * @return
     * @throws Exception
     */
    public int save(Object o) throws Exception;
    
    /**
     * 存储实体数据到指定的table 名称中
     * @param o
     * @param table
     * @return
     * @throws Exception
     */
    public int save(Object o, String table) throws Exception;
    
    /**
     * 按照标注更新 实体对象
     * @param o
     * @return
     * @throws Exception
     */
    public int update(Object o)throws Exception;
    
    /**
     * 按照指定的key 值 变更字段数据
     * @param o
     * @param table
     * @param id
     * @return
     * @throws Exception
     */
    public int update(Object o, String table, String id)throws Exception;
    
    /**
     * 按照目标表的主键Id ， 获取目标实体对象
     * @param cls
     * @param id
     * @return
     * @throws Exception
     */
    public Object get(Class cls , Object id) throws Exception;
    
    /**
     * 按照目标条件获取目标的实体对象
     * 该方法不要求实体类的相关注解
     * @param cls
     * @param table
     * @param id
     * @param keyValue
     * @return
     * @throws Exception
     */
    public Object get(Class cls , String table , String id , Object keyValue) throws Exception;
    
    /**
     * 将执行后的结果集第一行，装入实体对象
     * @param cls
     * @param sql
     * @return
     * @throws Exception
     */
    public Object get(Class cls , String sql)throws Exception;
    
    /**
     * 将sql的执行结果，映射到list 集合链中
     * @param cls
     * @param sql
     * @return
     * @throws Exception
     */
    public List query(Class cls , String sql) throws Exception;
    
    
    /**
     * 自由的执行SQL
     * @param sql
     * @return
     * @throws Exception
     */
    public int execute(String sql) throws Exception ;
    
    
    
    
    /**
     * 按照条件值 删除数据
     * @param cls
     * @param id
     * @return
     * @throws Exception
     */
    public int delete(Class cls , Object id) throws Exception;
    
    /**
     * 删除实体对象
     * @param o
     * @return
     * @throws Exception
     */
    public int delete(Object o) throws Exception;
    
    
    /**
     * 显式的事务操作，需要在失败的时候，回滚
     * @return
     */
    public boolean beginTranscation() ;
    
    
    /**
     * 提交当前Session的事务
     * @return
     */
    public boolean commit() ;
    /**
     * Undoes the open transaction and restores auto-commit. Returns true when no transaction is
     * open, and false only when the driver throws.
     */
    public boolean rollback() ;
    
    
    /**
     * 是否处在事务的环境中
     * @return
     */
    public boolean isInTranscation() ;
    
    
    /**
     * 返回数据库连接对象
     * @return
     */
    public Connection getConnection() ;
    
    /**
     * 检测数据库连接是否有效
     * @return
     */
    public boolean ping() ;
    
    
    /**
     * 关闭当前的连接。不建议使用
     * @return
     * @throws Exception
     */
    public boolean closeConnection() throws Exception ;
    
    
    /**
     * 对失活连接的处理
     * @return
     */
    public boolean dispose() ;
    
}
