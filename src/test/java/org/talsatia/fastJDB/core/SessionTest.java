/*
 * Integration tests for Session against real tables that are rebuilt with known rows before each
 * test. Three entity shapes are used: key first with a renamed column, key last, and mixed types
 * against a table with an extra column. Two classes missing annotations cover the error paths.
 * Together they exercise save, update, get, query, delete, execute, transactions, statement
 * closing and connection shutdown. Expected failures are checked by their exact JDBException
 * message. The row helper reads stored values straight through JDBC, so the checks do not depend
 * on how Session reads rows.
 */
package org.talsatia.fastJDB.core;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.talsatia.fastJDB.core.annotations.JDBColumn;
import org.talsatia.fastJDB.core.annotations.JDBEntity;
import org.talsatia.fastJDB.core.annotations.JDBId;
import org.talsatia.fastJDB.core.annotations.JDBTable;

public class SessionTest {
    
    /**
     * The key is stored in column item_id, and qty and price are boxed, so get is expected to fill
     * Integer and Double objects.
     */
    @JDBEntity
    @JDBTable(tableName = "fj_item")
    public static class Item {
        @JDBId
        @JDBColumn(fieldName = "item_id")
        int id ;
        String title ;
        Integer qty ;
        Double price ;
    }
    
    /** 主键字段在最后 */
    @JDBEntity
    @JDBTable(tableName = "fj_note")
    public static class Note {
        String body ;
        double score ;
        @JDBId
        int id ;
    }
    
    /** 其他类型的成员变量，表中还有一个实体没有的列 */
    @JDBEntity
    @JDBTable(tableName = "fj_wide")
    public static class Wide {
        /**
         * Covers long, double, boolean and String fields against BIGINT, DECIMAL, BIT(1) and CHAR
         * columns; the table's extra column has no field.
         */
        @JDBId
        int id ;
        long big ;
        double num ;
        boolean flag ;
        String code ;
    }
    
    @JDBTable(tableName = "fj_note")
    public static class NoId {
        int id ;
    }
    
    /**
     * Carries no annotations at all; it is used to check the not-an-entity and missing-table
     * errors.
     */
    public static class Plain {
        int id ;
    }
    
    private Session jsn ;
    
    @Before
    public void setUp() throws Exception {
        // Each test opens its own session directly, outside the pool.
        jsn = SessionMaker.openSession(new LocalConfig()) ;
        // fj_note2 is dropped too, because save creates it, so every test starts from the same
        // three tables.
        jsn.execute("DROP TABLE IF EXISTS fj_item, fj_note, fj_note2, fj_wide") ;
        jsn.execute("CREATE TABLE fj_item (item_id INT PRIMARY KEY, title VARCHAR(40), qty INT, price DOUBLE)") ;
        jsn.execute("CREATE TABLE fj_note (id INT PRIMARY KEY, body VARCHAR(40), score DOUBLE)") ;
        jsn.execute("CREATE TABLE fj_wide (id INT PRIMARY KEY, big BIGINT, num DECIMAL(10,2), flag BIT(1), code CHAR(3), extra INT)") ;
        // Row 2 is all NULL, to check what get puts into primitive and String fields.
        jsn.execute("INSERT INTO fj_wide VALUES (1, 5000000000, 2.25, 1, 'abc', 7), (2, NULL, NULL, NULL, NULL, NULL)") ;
        jsn.execute("INSERT INTO fj_item VALUES (5, 'pen', 1, 0.5), (6, 'ink', 3, 2.5)") ;
        jsn.execute("INSERT INTO fj_note VALUES (8, 'a', 1.5), (9, 'b', 2.5)") ;
    }
    
    @After
    public void tearDown() throws Exception {
        // connectionHandling disposes the connection and leaves getConnection null, so closing is
        // skipped then.
        if(jsn.getConnection() != null) jsn.closeConnection() ;
    }
    
    /** 第一行数据，以逗号连接各列 */
    private String row(String sql) throws Exception {
        // Reads only the first row and returns null when there is none; columns are joined in
        // select order using their text form, for example "7,cup,2,4.5".
        ResultSet rset = jsn.getConnection().createStatement().executeQuery(sql) ;
        if(!rset.next()) return null ;
        StringBuilder sbd = new StringBuilder() ;
        for(int i = 1 ; i <= rset.getMetaData().getColumnCount() ; i ++){
            if(i > 1) sbd.append(",") ;
            sbd.append(rset.getString(i)) ;
        }
        return sbd.toString() ;
    }
    
    private void assertThrowsJDB(String message , ThrowingRunnable r){
        JDBException excp = assertThrows(JDBException.class , r) ;
        // The message must match exactly, including the trailing space in the save(null) message.
        assertEquals(message , excp.getMessage()) ;
    }
    
    @Test
    public void openSession() {
        assertTrue(jsn.ping()) ;
        // A null config yields null rather than an exception.
        assertNull(SessionMaker.openSession(null)) ;
    }
    
    @Test
    public void save() throws Exception {
        Item it = new Item() ;
        it.id = 7 ;
        it.title = "cup" ;
        it.qty = 2 ;
        it.price = 4.5 ;
        assertEquals(1 , jsn.save(it)) ;
        // The columns are listed explicitly so the joined string has a fixed order.
        assertEquals("7,cup,2,4.5" , row("select item_id, title, qty, price from fj_item where item_id = 7")) ;
        
        jsn.execute("CREATE TABLE fj_note2 LIKE fj_note") ;
        Note nt = new Note() ;
        nt.id = 3 ;
        nt.body = "c" ;
        nt.score = 0.25 ;
        // Saving with an explicit table name writes into the copy that LIKE made with the same
        // columns.
        assertEquals(1 , jsn.save(nt , "fj_note2")) ;
        assertEquals("3,c,0.25" , row("select id, body, score from fj_note2")) ;
        
        Wide wd = new Wide() ;
        wd.id = 3 ;
        wd.big = 6000000000L ;
        wd.flag = true ;
        assertEquals(1 , jsn.save(wd)) ;
        // flag + 0 turns the BIT value into a number, so it reads as "1"; 6000000000 is above the
        // int range, which shows the long kept its full value.
        assertEquals("6000000000,1" , row("select big, flag + 0 from fj_wide where id = 3")) ;
        
        assertThrowsJDB("要存储的实体数据为null " , () -> jsn.save(null)) ;
        assertThrowsJDB("存储目标缺乏JDBTable注解，无法找到目标表" , () -> jsn.save(new Plain())) ;
    }
    
    @Test
    public void update() throws Exception {
        Note nt = (Note)jsn.get(Note.class , 8) ;
        nt.score = 5.5 ;
        assertEquals(1 , jsn.update(nt)) ;
        assertEquals("8,a,5.5" , row("select id, body, score from fj_note where id = 8")) ;
        
        Item it = (Item)jsn.get(Item.class , 6) ;
        it.title = "ink2" ;
        // The table and key column are named explicitly instead of being taken from annotations.
        assertEquals(1 , jsn.update(it , "fj_item" , "item_id")) ;
        assertEquals("6,ink2,3,2.5" , row("select item_id, title, qty, price from fj_item where item_id = 6")) ;
        
        assertThrowsJDB("实体为null" , () -> jsn.update(null)) ;
        assertThrowsJDB("参数类不是JDB实体" , () -> jsn.update(new Plain())) ;
    }
    
    @Test
    public void get() throws Exception {
        Item it = (Item)jsn.get(Item.class , 5) ;
        assertEquals(5 , it.id) ;
        assertEquals("pen" , it.title) ;
        assertEquals(Integer.valueOf(1) , it.qty) ;
        assertEquals(Double.valueOf(0.5) , it.price) ;
        
        // Looks up by a column and value, so body 'b' gives the row with id 9 and score 2.5.
        Note nt = (Note)jsn.get(Note.class , "fj_note" , "body" , "b") ;
        assertEquals(9 , nt.id) ;
        assertEquals(2.5 , nt.score , 0) ;
        
        // Only item 6 has qty 3, so the SQL form returns ink.
        it = (Item)jsn.get(Item.class , "select * from fj_item where qty = 3") ;
        assertEquals("ink" , it.title) ;
        
        Wide wd = (Wide)jsn.get(Wide.class , 1) ;
        // The DECIMAL 2.25 lands in a double and BIT 1 becomes true, while the extra column is
        // ignored.
        assertEquals(5000000000L , wd.big) ;
        assertEquals(2.25 , wd.num , 0) ;
        assertTrue(wd.flag) ;
        assertEquals("abc" , wd.code) ;
        wd = (Wide)jsn.get(Wide.class , 2) ;
        // A NULL column leaves a primitive long at 0 and sets a String to null.
        assertEquals(0 , wd.big) ;
        assertNull(wd.code) ;
        
        // No match gives null in all three forms of get, not an exception.
        assertNull(jsn.get(Item.class , 99)) ;
        assertNull(jsn.get(Item.class , "fj_item" , "title" , "none")) ;
        assertNull(jsn.get(Item.class , "select * from fj_item where qty = 99")) ;
        assertThrowsJDB("目标类不是JDB实体" , () -> jsn.get(Plain.class , 1)) ;
    }
    
    @Test
    public void query() throws Exception {
        // Ordered by score descending, id 9 (2.5) comes first and id 8 (1.5) second.
        List notes = jsn.query(Note.class , "select * from fj_note order by score desc") ;
        assertEquals(2 , notes.size()) ;
        assertEquals(9 , ((Note)notes.get(0)).id) ;
        assertEquals(1.5 , ((Note)notes.get(1)).score , 0) ;
        // An empty result gives null, not an empty list.
        assertNull(jsn.query(Note.class , "select * from fj_note where id = 99")) ;
    }
    
    @Test
    public void execute() throws Exception {
        // execute returns the affected row count: both rows, so 2, and qty of item 5 goes from 1
        // to 11.
        assertEquals(2 , jsn.execute("UPDATE fj_item SET qty = qty + 10")) ;
        assertEquals("11" , row("select qty from fj_item where item_id = 5")) ;
    }
    
    @Test
    public void delete() throws Exception {
        assertEquals(1 , jsn.delete(Item.class , 5)) ;
        assertNull(row("select * from fj_item where item_id = 5")) ;
        
        Note nt = new Note() ;
        nt.id = 9 ;
        // Deleting by entity uses its key 9, leaving only 8.
        assertEquals(1 , jsn.delete(nt)) ;
        assertEquals("8" , row("select group_concat(id) from fj_note")) ;
        
        assertThrowsJDB("实体类中未使用注解标识出ID字段" , () -> jsn.delete(NoId.class , 8)) ;
        assertThrowsJDB("需要删除的目标键数据为空" , () -> jsn.delete(Item.class , null)) ;
    }
    
    @Test
    public void transaction() throws Exception {
        assertFalse(jsn.isInTranscation()) ;
        assertTrue(jsn.beginTranscation()) ;
        // begin answers true only when no transaction is open, so a second call returns false.
        assertFalse(jsn.beginTranscation()) ;
        assertTrue(jsn.isInTranscation()) ;
        jsn.delete(Item.class , 5) ;
        assertTrue(jsn.rollback()) ;
        assertFalse(jsn.isInTranscation()) ;
        // Rollback restores the row that was deleted inside the transaction.
        assertEquals("5" , row("select item_id from fj_item where item_id = 5")) ;
        
        jsn.beginTranscation() ;
        jsn.delete(Item.class , 5) ;
        assertTrue(jsn.commit()) ;
        assertFalse(jsn.isInTranscation()) ;
        assertNull(row("select item_id from fj_item where item_id = 5")) ;
    }
    
    @Test
    public void statementsAreClosed() throws Exception {
        final Connection real = jsn.getConnection() ;
        final List<Statement> stms = new ArrayList<Statement>() ;
        // The proxy passes every call through to the real connection and records each Statement
        // that comes back.
        Session sp = new Session((Connection)Proxy.newProxyInstance(getClass().getClassLoader() , new Class[]{ Connection.class } , (p , m , a) -> {
            Object r = m.invoke(real , a) ;
            if(r instanceof Statement) stms.add((Statement)r) ;
            return r ;
        })) ;
        Item it = (Item)sp.get(Item.class , 5) ;
        sp.get(Item.class , 99) ;
        sp.query(Note.class , "select * from fj_note") ;
        sp.query(Note.class , "select * from fj_note where id = 99") ;
        sp.update(it) ;
        // Changing the key to 7 avoids a clash with the existing row 5 on save, and delete then
        // removes row 7.
        it.id = 7 ;
        sp.save(it) ;
        sp.delete(it) ;
        sp.execute("UPDATE fj_item SET qty = 1") ;
        // Eight calls must open exactly eight statements, one each, including the calls that find
        // no rows, and all of them must end closed.
        assertEquals(8 , stms.size()) ;
        for(Statement stm : stms) assertTrue(stm.isClosed()) ;
    }
    
    @Test
    public void connectionHandling() throws Exception {
        assertFalse(jsn.getConnection().isClosed()) ;
        assertTrue(jsn.ping()) ;
        // dispose answers false while the connection is open, and true only after closeConnection,
        // after which getConnection is null.
        assertFalse(jsn.dispose()) ;
        assertTrue(jsn.closeConnection()) ;
        assertFalse(jsn.ping()) ;
        assertTrue(jsn.dispose()) ;
        assertNull(jsn.getConnection()) ;
    }
}
