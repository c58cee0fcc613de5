/*
 * Checked exception that carries a message and an integer code; getMessage returns the stored
 * message, which stays empty with the no-argument constructor, and the code defaults to 0.
 */
package org.talsatia.fastJDB.core;

/**
 * 自定义JDB 异常，简单的辨识错误信息
 *
 */
public class JDBException extends Exception {
    public JDBException(){
        
    }
    private String message = "";
    private int code = 0 ;
    public JDBException(String msg){
        super(msg) ;
        this.message = msg ;
    }
    
    public JDBException(String msg, int _code) {
        super(msg) ;
        this.message = msg ;
        this.code = _code ;
    }
    
    
    @Override
    public String getMessage(){
        return this.message ;
    }
    
    public int getCode(){
        return this.code ;
    }
    
}
