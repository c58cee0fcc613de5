/*
 * Tests the static session pool. A returned session goes to the next request and then leaves the
 * pool. A session inside a transaction is refused. Closed sessions are dropped on return, on
 * checkPool, or when found at the head on request. Because the pool's state outlives each test,
 * every test relies on the @Before step draining it first.
 */
package org.talsatia.fastJDB.core;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SessionPoolTest {
    
    private ConnectionConfig ccfg = new LocalConfig() ;
    
    /** 连接池是静态的，每个测试从空池开始 */
    @Before
    public void emptyPool() throws Exception {
        // Each pass takes one session out and closes it so it cannot come back, and checkPool then
        // clears any other closed ones, as closedSessionsLeaveThePool checks.
        while(SessionPool.getPoolSize() > 0){
            SessionPool.requestSession(ccfg).closeConnection() ;
            SessionPool.checkPool() ;
        }
    }
    
    @Test
    public void returnThenRequest() throws Exception {
        Session sn = (Session)SessionPool.requestSession(ccfg) ;
        assertTrue(sn.ping()) ;
        assertTrue(SessionPool.returnSession(sn)) ;
        assertEquals(1 , SessionPool.getPoolSize()) ;
        // The pool hands back the very same object that was returned, not a new one.
        assertSame(sn , SessionPool.requestSession(ccfg)) ;
        // 取出的Session 离开连接池，不会再交给下一个调用方
        assertEquals(0 , SessionPool.getPoolSize()) ;
        Session sn2 = (Session)SessionPool.requestSession(ccfg) ;
        assertNotSame(sn , sn2) ;
        sn2.closeConnection() ;
        
        sn.beginTranscation() ;
        // returnSession answers false for a session in a transaction; rollback then ends that
        // transaction.
        assertFalse(SessionPool.returnSession(sn)) ;
        sn.rollback() ;
    }
    
    @Test
    public void closedSessionsLeaveThePool() throws Exception {
        // 已关闭的Session 不再进入连接池
        Session sn = SessionMaker.openSession(ccfg) ;
        sn.closeConnection() ;
        // Returning a closed session still reports true, yet the pool stays empty.
        assertTrue(SessionPool.returnSession(sn)) ;
        assertEquals(0 , SessionPool.getPoolSize()) ;
        
        Session sn2 = SessionMaker.openSession(ccfg) ;
        SessionPool.returnSession(sn2) ;
        sn2.closeConnection() ;
        // This session was open when returned and closed afterwards, so checkPool is what removes
        // it.
        SessionPool.checkPool() ;
        assertEquals(0 , SessionPool.getPoolSize()) ;
        
        // 池头的连接失效时，换成新的连接
        Session sn3 = SessionMaker.openSession(ccfg) ;
        SessionPool.returnSession(sn3) ;
        sn3.closeConnection() ;
        // The head of the pool is dead, so the request gives a fresh live session and the dead one
        // is gone, leaving the size at 0.
        Session sn4 = (Session)SessionPool.requestSession(ccfg) ;
        assertNotSame(sn3 , sn4) ;
        assertTrue(sn4.ping()) ;
        assertEquals(0 , SessionPool.getPoolSize()) ;
        sn4.closeConnection() ;
    }
}
