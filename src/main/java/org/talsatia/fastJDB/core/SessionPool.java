/*
 * Keeps idle Session objects in one static map keyed by session ID, shared by all callers and
 * guarded by the class lock on its synchronized methods. requestSession hands out a stored session
 * and removes it from the map, or opens a new one through SessionMaker when the map is empty or
 * the taken session fails ping. returnSession puts a session back only when it is outside a
 * transaction and still answers ping, and checkPool removes entries that have gone dead. The map
 * therefore holds only sessions not currently handed out.
 */
package org.talsatia.fastJDB.core;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 对于SQL连接的缓存池,对获取的远程Session 进行维持
 *
 */
public class SessionPool {
    private static HashMap hset = new HashMap() ;
    
    public static synchronized SessionFormat requestSession(ConnectionConfig ccfg){
        
        // 堆栈为空，构建一个新的连接并且返回
        if(hset.isEmpty()) {
            return SessionMaker.openSession(ccfg) ;
        }
        
        Iterator itor = hset.keySet().iterator();
        // 堆栈不为空 ， 遍历取得头部位置对象
        if(itor.hasNext()){
            // HashMap iteration order decides which idle session is reused; keys are boxed Long
            // values, matching how returnSession stores them.
            long lkey = (Long)itor.next(); //Session 的编号
            Session sn = (Session)hset.get(lkey) ; //取得对应的Session 连接
            
            if(sn.ping() == false){ // SQL 连接已经失效了，需要重新构建一个Session 并且返回
                hset.remove(lkey);
                return SessionMaker.openSession(ccfg);
            } else { //连接有效，从连接池取出后返回
                hset.remove(lkey);
                return sn ;
            }
            
        }
        else {
            // 总长度未超过，并且dbpool 参数不为0 ， 说明可以构建一个新的连接
            if( hset.size() < ccfg.getPoolSize() && ccfg.getPoolSize() != 0){
                return SessionMaker.openSession(ccfg);
            } else {
                return null ; //连接池已满
            }
            
        }
        
    }
    
    
    
    /**
     * 监测当前Session的长度
     * @return
     */
    public static int getPoolSize(){
        return hset.size() ;
    }
    
    
    /**
     * 检测连接池里边的连接对象是否有效，移除失效的连接
     */
    public static synchronized void checkPool(){
        Iterator itor = hset.keySet().iterator();
        while(itor.hasNext()) {
            long key = (Long)itor.next();
            Session sn = (Session)hset.get(key) ;
            if(sn.ping() == false) {
                sn.dispose();
                // Removing through the iterator avoids ConcurrentModificationException while the
                // map is being scanned.
                itor.remove();
            }
        }
    }
    
    
    
    /**
     * 将Session归还到连接池
     * @param sn
     * @return
     */
    public static synchronized boolean returnSession(Session sn){
        if(sn == null) return false ;
        if(sn.isInTranscation()) return false ;
        if(sn.ping() == false) {
            return true ;
        }
            
        // put replaces any session already stored under the same ID.
        hset.put(sn.getSeesionID(), sn);
        return true ;
    }
}
