/*
 * Runs a Session through a full cycle against a local database. It borrows a Session from the
 * static pool with an inline config and rebuilds the example_book table. It then saves two Book
 * rows, reads one back by key, updates its price and lists all rows. Finally it deletes one row
 * inside a transaction, commits, and hands the session back to the pool. Book's annotations map
 * the class to example_book and mark id as the key; they also point price at column book_price,
 * while title keeps its own name.
 */
import java.util.List;

import org.talsatia.fastJDB.core.ConnectionConfig;
import org.talsatia.fastJDB.core.Session;
import org.talsatia.fastJDB.core.SessionPool;
import org.talsatia.fastJDB.core.annotations.JDBColumn;
import org.talsatia.fastJDB.core.annotations.JDBEntity;
import org.talsatia.fastJDB.core.annotations.JDBId;
import org.talsatia.fastJDB.core.annotations.JDBTable;

/**
 * fastJDB 的使用示例，连接 scripts/setup-db.sh 准备的本机数据库
 *
 */
public class FastJDBExample {
    
    /**
     * 调用方自己实现的连接配置，指向本机的MariaDB
     */
    public static class LocalConfig implements ConnectionConfig {
        /**
         * Every getter returns a fixed value, so each call yields the same connection settings.
         */
        public String getDatabaseType() { return ConnectionConfig.MYSQL ; }
        public String getServerIp() { return "127.0.0.1" ; }
        public String getUserName() { return "fastjdb" ; }
        public String getPassword() { return "fastjdb" ; }
        public int getPoolSize() { return 2 ; }
        public String getCatalog() { return "fastjdb" ; }
    }
    
    @JDBEntity
    @JDBTable(tableName = "example_book")
    public static class Book {
        @JDBId
        int id ;
        String title ;
        /**
         * The column name differs from the field name, so it is given here; title has no
         * annotation and uses its field name, which matches the title column created in main.
         */
        @JDBColumn(fieldName = "book_price")
        double price ;
        
        public Book(){
        }
        public Book(int _id , String _title , double _price){
            this.id = _id ;
            this.title = _title ;
            this.price = _price ;
        }
        @Override
        public String toString(){
            return "Book(" + id + ", " + title + ", " + price + ")" ;
        }
    }
    
    public static void main(String[] args) throws Exception {
        // The session comes from the static pool and is handed back at the end, so a later request
        // can reuse it.
        Session jsn = (Session)SessionPool.requestSession(new LocalConfig()) ;
        jsn.execute("DROP TABLE IF EXISTS example_book") ;
        // The column names must match the mapping on Book: id, title and book_price.
        jsn.execute("CREATE TABLE example_book (id INT PRIMARY KEY, title VARCHAR(64), book_price DOUBLE)") ;
        
        Book b1 = new Book(1 , "Java" , 39.5) ;
        Book b2 = new Book(2 , "SQL" , 25.0) ;
        // save returns a count, which the tests expect to be 1 for each row stored.
        System.out.println("saved " + jsn.save(b1) + ": " + b1) ;
        System.out.println("saved " + jsn.save(b2) + ": " + b2) ;
        
        Book bk = (Book)jsn.get(Book.class , 1) ;
        System.out.println("get by id 1: " + bk) ;
        
        // Changing the field only touches the object in memory; update writes it back, and the
        // following get then reads the stored price 35.0.
        bk.price = 35.0 ;
        jsn.update(bk) ;
        System.out.println("updated: " + jsn.get(Book.class , 1)) ;
        
        List books = jsn.query(Book.class , "select * from example_book order by id") ;
        System.out.println("query: " + books) ;
        
        jsn.beginTranscation() ;
        // The query ordered rows by id, so books.get(1) is the Book with id 2. It was read before
        // the delete and stays in the list after its row is gone, so it can still be printed.
        System.out.println("deleted " + jsn.delete(Book.class , 2) + ": " + books.get(1)) ;
        // After commit, the next query returns only the row with id 1.
        jsn.commit() ;
        System.out.println("after commit: " + jsn.query(Book.class , "select * from example_book order by id")) ;
        
        // The session is returned only after commit; SessionPoolTest expects returnSession to
        // refuse a session still inside a transaction.
        System.out.println("returned to pool: " + SessionPool.returnSession(jsn) + ", pool size " + SessionPool.getPoolSize()) ;
    }
}
