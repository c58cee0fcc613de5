/*
 * Maps annotated Java objects to single-table SQL over one JDBC Connection: save, update, get,
 * query and delete build INSERT, UPDATE, SELECT or DELETE text from the class's declared fields,
 * bind values through a PreparedStatement, and map result rows back onto a fresh instance. A
 * column name comes from JDBColumn when present, otherwise from the Java field name, and the key
 * column comes from the first JDBId field. Only fields declared on the class itself are used,
 * since getDeclaredFields skips inherited ones. Every call shares the connection held in conn, so
 * a transaction opened with beginTranscation covers all later calls until commit or rollback.
 */
package org.talsatia.fastJDB.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.talsatia.fastJDB.core.annotations.JDBColumn;
import org.talsatia.fastJDB.core.annotations.JDBEntity;
import org.talsatia.fastJDB.core.annotations.JDBId;
import org.talsatia.fastJDB.core.annotations.JDBTable;

public class Session implements SessionFormat{
    /**
     * The single connection every statement in this class runs on; dispose sets it to null once
     * the connection no longer answers ping.
     */
    private  Connection conn = null ;
    private SessionPool jsnPool = null ;
    /**
     * The one-argument constructor sets this to the current time in milliseconds;
     * SessionPool.returnSession uses it as the map key.
     */
    private long sessionID = 0 ;
    /**
     * 使用数据库连接构建Session，以当前时间作为sessionID
     */
    public Session(Connection _conn){
        this.conn = _conn ;
        this.sessionID = new Date().getTime() ;
    }
    public Session(Connection _conn , SessionPool _spol){
        this.conn = _conn ;
        this.jsnPool = _spol ;
        
    }
    /**
     * 封装连接实体类的方法
     * @param o
     * @return
     * @throws Exception
     */
    @Override
    public int save(Object o) throws Exception {
        // Only the class's JDBTable annotation decides the table here, so a missing annotation
        // fails before any SQL is built; errors are printed and then rethrown.
        try{
            if(o == null) throw new JDBException("要存储的实体数据为null " , 0 );
            Class cls = o.getClass();//必须要先获取到对象类型
            String tableName = "" ;
            Annotation anoTable = cls.getAnnotation(JDBTable.class);
            if(anoTable == null) throw new JDBException("存储目标缺乏JDBTable注解，无法找到目标表" , 0 );
            JDBTable jtb = (JDBTable)anoTable ;
            tableName = jtb.tableName();
            
            return this._processSaveEntity(o, tableName);
            
        }catch(Exception excp){
            excp.printStackTrace();
            throw excp ;
        }
        
    }
    
    /**
     * 制定数据库表存储实体数据 到 指定的表
     * @param o
     * @param table
     * @return
     * @throws Exception
     */
    @Override
    public int save(Object o, String table) throws Exception {
        // Unlike save(Object), this needs no annotation; the caller's table name is used as given.
        try{
            if(o == null) throw new JDBException("要存储的实体数据为null " , 0 );
            if(table == null) throw new JDBException("目标表为null " , 0 );
            return this._processSaveEntity(o, table);
            
        }catch(Exception excp){
            throw excp ;
        }
        
    }
    
    
    /**
     * 处理数据库的插入动作
     * @param o
     * @param tableName
     * @return
     * @throws Exception
     */
    private int _processSaveEntity(Object o , String tableName) throws Exception{
        try{
            Class cls = o.getClass() ;
            
            // The statement is built from every declared field in the order getDeclaredFields
            // returns them, and the same array drives the column list, the placeholders and the
            // bindings, so positions line up; fields id and name give INSERT INTO t (id,name)
            // VALUES (?,?).
            StringBuilder sbd  = new StringBuilder() ;
            sbd.append("INSERT INTO ") ;
            sbd.append(tableName) ;
            sbd.append(" (")  ;
            //获取字段信息
            Field[] fs = cls.getDeclaredFields(); //采用字段对象，如果存在JDBColumn标签，使用注解字段名称，否则依然使用原始字段名称
            for(int i = 0 ; i < fs.length ; i ++){
                Field f = fs[i] ;
                String sname = _getFieldDataName(f) ;
                sbd.append(sname) ;
                // Adds a comma after every name but the last.
                if(i < fs.length -1 )  sbd.append(",");
            }
            sbd.append(") VALUES (") ;
            for(int i = 0 ; i < fs.length ; i ++){
                sbd.append("?") ;
                if(i < fs.length -1 )  sbd.append(",");
            }
            sbd.append(")") ;
            
            PreparedStatement pstm = conn.prepareStatement(sbd.toString()) ;
            // Parameter indexes are 1-based, so placeholder i binds fs[i - 1].
            for(int i = 1 ; i <= fs.length  ; i ++){
                Field f = fs[i - 1] ;
                // Lets private fields be read; Field.get throws IllegalAccessException otherwise.
                f.setAccessible(true);
                
                Class flc = f.getType() ;
                //数字类型
                if(flc == Integer.class || flc == int.class)
                {
                    Object iv = f.get(o) ;
                    pstm.setObject(i , iv);
                }
                //  字符串类型
                else if(flc == String.class){
                    String sv = (String)f.get(o) ;
                    pstm.setString(i , sv);
                }
                // 浮点类型
                else if(flc == Double.class || flc == double.class){
                    Object dv = f.get(o) ;
                    pstm.setObject(i, dv);
                }
                // 其他类型，交给驱动按值的类型绑定
                else {
                    pstm.setObject(i, f.get(o));
                }
            }
            
            // Returns the driver's affected-row count, normally 1 for a single inserted row.
            int r = pstm.executeUpdate();
            pstm.close();
            return r ;
            
        }catch(Exception excp){
            
            throw excp ;
        }
        
    }
    
    
    /**
     * 采用字段对象，如果存在JDBColumn标签，使用注解字段名称，否则依然使用原始字段名称
     * @param fld
     * @return
     */
    private String _getFieldDataName(Field fld){
        Annotation anoFld = fld.getAnnotation(JDBColumn.class);
        if(anoFld != null){
            JDBColumn jcol = (JDBColumn)anoFld ;
            //存在注解字段，使用注解字段的字符
            return jcol.fieldName() ;
        } else {
            //使用原始字段名称
            return fld.getName() ;
        }
        
    }
    
    
    /**
     * 更新对象信息
     * 按照对象标注的主键进行关联更新
     * @param o
     * @return
     * @throws Exception
     */
    @Override
    public int update(Object o)throws Exception{
        // Requires both JDBEntity and JDBTable on the class; the key column name comes from the
        // JDBId field through _getFieldDataName, and that field's current value becomes the WHERE
        // value.
        try{
            if(o == null) throw new JDBException("实体为null" , 0) ;
            Class cls = o.getClass() ;
            Annotation anoEnt = cls.getAnnotation(JDBEntity.class) ;
            if(anoEnt == null) throw new JDBException("参数类不是JDB实体" , 0) ;
            Annotation anoTab = cls.getAnnotation(JDBTable.class) ;
            if(anoTab == null) throw new JDBException("实体没有指定表标注" , 0) ;
            JDBTable jtb = (JDBTable)anoTab ;
            String tableName = jtb.tableName() ;
            
            Field fldId = this._findPKIdField(cls);
            String tbidname = this._getFieldDataName(fldId) ;
            
            fldId.setAccessible(true); 
            Object oval = fldId.get(o) ;
            
            return this._processUpdate(o ,tableName  , tbidname , oval );
            
        }catch(Exception excp){
            throw excp ;
        }
        
    }
    
    /**
     * 制定条件的对象数据更新
     * @param o
     * @param table
     * @param id
     * @return
     * @throws Exception
     */
    @Override
    public int update(Object o, String table, String id)throws Exception{
        
        try{
            // 检测参数
            if(o == null || table == null || id == null) throw new JDBException("重要的参数为null" , 0) ;
            
            Class cls = o.getClass() ;
            // The id name is matched against JDBColumn names first, then against Java names, and
            // is also used unchanged as the SQL key column.
            Field fldId = findFieldByName(cls , id);
            if(fldId == null) throw new JDBException("ID字段找不到" , 0 ) ;
            
            
            fldId.setAccessible(true); 
            Object oval = fldId.get(o) ;
            
            return this._processUpdate(o ,table  , id , oval );            
            
            
        }catch(Exception excp){
            throw excp ;
        }
        
    }
    
    
    
    /**
     * 轮训字段拼装最终的SQL 语句，执行对象更新操作
     * @param o
     * @param tableName
     * @param fldIdName
     * @param idoval
     * @return
     * @throws Exception
     */
    private int _processUpdate(Object o ,String tableName  , String fldIdName , Object idoval ) throws Exception{
        Class cls = o.getClass() ;
        StringBuilder sbd = new StringBuilder() ;
        // Every declared field whose Java name differs from fldIdName becomes "col = ? ,"; fields
        // a, b, id give "a = ? ,b = ? ,", the trailing comma is removed below, and the result is
        // UPDATE t SET a = ? ,b = ?   where id = ?.
        sbd.append("UPDATE ") ;
        sbd.append(tableName) ;
        sbd.append(" SET ") ;
        Field[] fs = cls.getDeclaredFields() ;
        for(int i = 0 ; i < fs.length ; i ++){
            Field f = fs[i] ;
            if(f.getName().equals(fldIdName ) ) continue ;
            String fname = this._getFieldDataName(f);
            sbd.append(fname) ;
            sbd.append(" = ? ") ;
            if(i < fs.length - 1 ) sbd.append(",");
        }
        if(sbd.charAt(sbd.length() - 1) == ',') sbd.deleteCharAt(sbd.length() - 1) ; //主键字段在最后时，去掉多余的逗号
        sbd.append("  where ") ;
        sbd.append(fldIdName);
        sbd.append(" = ?") ;
        PreparedStatement pstm = conn.prepareStatement(sbd.toString()) ;
        int pidx = 1 ; //SQL参数序号从1开始，跳过主键字段
        // This loop must skip exactly the fields the text loop skipped, so that each ? lines up
        // with its value.
        for(int i = 0 ; i < fs.length ; i ++){
            Field f = fs[i] ;
            if(f.getName().equals(fldIdName) ) continue ;
            f.setAccessible(true); 
            Object ofv = f.get(o) ;
            
            pstm.setObject(pidx++, ofv);
        }
        pstm.setObject(pidx, idoval); //主键条件值作为最后一个参数
        int r =pstm.executeUpdate() ;
        pstm.close();
        return r;  
    }
    
    
    /**
     * 采用实体A，使用主键标注的ID 字段取值，从数据库表查询B实体对象，并且映射到实体数据上查询函数
     * @param cls
     * @param id
     * @return
     * @throws Exception
     */
    @Override
    public Object get(Class cls , Object id) throws Exception{
        // A null class or key returns null rather than throwing; a class without JDBEntity, or
        // without a JDBId field, throws.
        if(cls == null) return null ;
        if(id == null) return null ;
        Annotation anoEntity = cls.getAnnotation(JDBEntity.class) ;
        if(anoEntity == null) throw new JDBException("目标类不是JDB实体" , 0 ) ;
        
        Annotation anoTable = cls.getAnnotation(JDBTable.class) ;
        String tableName = cls.getSimpleName(); //默认使用类名作为表名
        if(anoTable != null) { // 存在JDB表标注，使用指定的表更加合理
            JDBTable jtb = (JDBTable)anoTable ;
            // The value is trimmed so that a blank annotation falls back to the class name.
            String stb = jtb.tableName().trim() ;
            if(!stb.equals("")) tableName = stb ; //标注内表名有效
        }
        
        Field fId = this._findPKIdField(cls) ;
        if(fId == null) throw new JDBException("查询目标实体没有设置主键标注" , 0 ) ;
        
        String keyId = this._getFieldDataName(fId) ; //查询的条件字段
        
        // The key value is bound as a parameter, not spliced into the SQL text.
        String sql = this._makeSingleRowQuerySQL(tableName, keyId) ;
        return this._processSingleRowQueryAndMapping(cls, sql, id) ;
        
    }
    
    
    /**
     * 按照给定的条件，查询数据库表记录，并且查询到实体
     * @param cls
     * @param table
     * @param id
     * @param keyValue
     * @return
     * @throws Exception
     */
    @Override
    public Object get(Class cls , String table, String id , Object keyValue) throws Exception{
        
        try{
            // Needs no annotations at all: the table, key column and value come from the caller,
            // and any null argument yields null.
            if(cls == null) return null ;
            if(table == null) return null ;
            if(id == null) return null ;
            if(keyValue == null) return null;
           
            String sql = this._makeSingleRowQuerySQL(table, id) ;
            
            return this._processSingleRowQueryAndMapping(cls, sql, keyValue) ;
            
        }catch(Exception excp){
            excp.printStackTrace();
            throw excp ;
        }
        
    }
    
    
    /**
     * 拼装单行查询语句，条件值以参数形式传入
     */
    private String _makeSingleRowQuerySQL(String tableName , String keyId){
        // For table t and key uid this returns "select * from t where uid = ?".
        StringBuilder sbd = new StringBuilder() ;
        sbd.append("select * from ") ;
        sbd.append(tableName) ;
        sbd.append(" where ") ;
        sbd.append(keyId)  ;
        sbd.append(" = ?") ;
        return sbd.toString() ;
    }
    
    
    /**
     * 执行sql 主体查询部分，跳转到最后映射逻辑
     * @param cls
     * @param sql
     * @param params SQL语句中按顺序绑定的参数
     * @return
     * @throws Exception
     */
    private Object _processSingleRowQueryAndMapping(Class cls ,String sql, Object... params) throws Exception{
        try{
            // Each element of params binds to the next placeholder; get(Class, String) passes
            // none, so its SQL must contain no ?.
            PreparedStatement pstm = conn.prepareStatement(sql) ;
            for(int i = 0 ; i < params.length ; i ++){
                pstm.setObject(i + 1, params[i]);
            }
            ResultSet rset = pstm.executeQuery() ;
            if(rset == null) return null ;
            rset.next(); //移动到结果的第一行，代表目标的数据行
            if(rset.getRow() == 0) { pstm.close(); return null ; } //行号 为 0 结果集里边没有数据
            
            // Only the first row is mapped; any further rows are ignored.
            Object oent =  this._processResultEntityMapping(cls, rset) ;
            pstm.close(); //关闭语句，同时关闭其结果集
            return oent ;
        }catch(Exception excp){
            excp.printStackTrace();
            throw excp ;
        }
    }
    
    
    /**
     * 执行结果集查询对象的映射，SQL语句任意传入，不会校验SQL语句的完整性
     * @param cls
     * @param sql
     * @return
     * @throws Exception
     */
    @Override
    public Object get(Class cls, String sql) throws Exception {
        try{
            // Calls the mapper with an empty params array, so the caller's SQL runs with nothing
            // bound and only its first row is returned.
            return this._processSingleRowQueryAndMapping(cls, sql) ;
        }catch(Exception excp){
            excp.printStackTrace();
            throw excp ;
        } 
    }
    
    
    /**
     * 处理查询出来的单条数据，和实体类进行映射化
     * @param cls
     * @param rset
     * @return
     * @throws Exception
     */
    private Object _processResultEntityMapping(Class cls, ResultSet rset) throws Exception{
        try{
            // Walks the result columns, not the class fields: each column that finds a member
            // through findFieldByName is read by its JDBC type and stored, columns without a
            // member are skipped, and members without a column keep the value the constructor gave
            // them.
            ResultSetMetaData rsmd = rset.getMetaData();
            
            // Needs an accessible no-argument constructor; newInstance throws otherwise.
            Object oent = cls.newInstance() ; //创建查询目标的实体对象
            
            int totCct = rsmd.getColumnCount() ;
            for(int i = 1 ; i <= totCct ; i ++){
                String fieldName = rsmd.getColumnName(i) ;
                int fldType = rsmd.getColumnType(i) ;
                Object oval = null ;
                //映射到字段名称 ~ 成员变量名称的映射
                Field fld = this.findFieldByName(cls , fieldName) ;
                if(fld == null) continue ; //实体中没有对应成员变量的列，不做映射
                
                // getInt and getDouble return 0 for SQL NULL, so nullable numeric columns arrive
                // as 0, not null, even in an Integer or Double member.
                if(fldType == Types.INTEGER || fldType == Types.SMALLINT || fldType == Types.TINYINT){
                    oval = rset.getInt(fieldName) ;
                } else if(fldType == Types.DOUBLE){
                    oval = rset.getDouble(fieldName) ;
                } else if(fldType == Types.VARCHAR || fldType == Types.NVARCHAR ){
                    oval = rset.getString(fieldName) ;
                } else if(fldType == Types.LONGVARCHAR  || fldType == Types.LONGNVARCHAR || fldType == Types.CLOB){
                    oval = rset.getString(fieldName) ;
                } else if(fldType == Types.DATE || fldType == Types.TIME || fldType == Types.TIMESTAMP) {
                    // Date and time columns are read as text, so the matching member must be a
                    // String; Field.set throws IllegalArgumentException for a Date member.
                    oval = rset.getString(fieldName) ;
                } else { //其他类型的列，按照成员变量的类型读取
                    // For any other column type the driver converts the value to the member's own
                    // type through getObject with a target class.
                    oval = rset.getObject(fieldName , fld.getType()) ;
                }
                
                //字符属性名称赋值到实体对象
                fld.setAccessible(true); //任意修改权限
                if(oval == null && fld.getType().isPrimitive()) continue ; //空值保留基本类型的默认值
                fld.set(oent, oval);
                
            }
            
            return oent ;
            
        }catch(Exception excp){
            throw excp ;
        }
    }
    
    
    
    /**
     * 根据字段名称，查询实体中对应的字段
     * 注解字段优先，字段名称次之
     * @param cls
     * @param name -- 字段名称
     * @return 查找到的字段
     */
    private Field findFieldByName(Class cls , String name){
        // The two passes give JDBColumn names priority: if member a is annotated with fieldName
        // "b" and another member is named b, the name b resolves to a; returns null when nothing
        // matches.
        Field[] fs = cls.getDeclaredFields();
        for(int i = 0 ; i < fs.length; i ++ ){
            Field f = fs[i] ;
            Annotation anoCol = f.getAnnotation(JDBColumn.class);
            if(anoCol != null){
                JDBColumn jcol = (JDBColumn)anoCol ;
                
                String sfn = jcol.fieldName() ;
                if(sfn.equals(name)){
                    return f ;
                }
            }
        }
        for(int i = 0 ; i < fs.length; i ++ ){
            Field f = fs[i] ;
            
            if(f.getName().equals(name)){
                return f ;
            }
        }
        return null ;
    }
    /**
     * 根据JDBid 标注查找主键ID字段
     * @param cls
     * @return
     */
    private Field _findPKIdField(Class cls){
        // Returns the first field carrying JDBId in getDeclaredFields order, or null when there is
        // none.
        Field[] fs = cls.getDeclaredFields();
        for(int i = 0 ; i < fs.length; i ++ ){
            Field f = fs[i] ;
            Annotation anoID = f.getAnnotation(JDBId.class) ;
            if(anoID != null){
                return f ;
            }
        }
        return null ;
    }
    
    
    
    
    
    /**
     * 处理SQL语句的查询动作，将返回结果集装配在List集合中，SQL语句一定要保证是可用的
     * @param cls
     * @param sql
     * @return
     * @throws Exception
     */
    @Override
    public List query(Class cls , String sql) throws Exception{
        // A null class or SQL returns null, and an empty result also returns null rather than an
        // empty list.
        if(cls == null) return null ;
        if(sql == null) return null ;
        
        try{
            PreparedStatement pstm = conn.prepareStatement(sql) ;
            ResultSet rset = pstm.executeQuery() ;
            if(rset == null) return null ;
            
            ArrayList arl = new ArrayList() ;
            rset.next(); //移动到结果的第一行，代表目标的数据行
            if(rset.getRow() == 0) { pstm.close(); return null ; } //行号 为 0 结果集里边没有数据
            
            // Maps the current row, then advances; next() on the last row moves the cursor past
            // it, so isAfterLast ends the loop, and with three rows the body runs three times.
            while(rset.isAfterLast() == false){
                Object orow = this._processResultEntityMapping(cls, rset);
                
                arl.add(orow) ;
                
                rset.next();
            }
            pstm.close();
            return arl ;
        
        }catch(Exception excp){
            throw excp ;
        }
        
    }
    
    
    /**
     * 按照条件值删除数据
     * @param cls
     * @param id
     * @return
     * @throws Exception
     */
    @Override
    public int delete(Class cls , Object id) throws Exception{
        // Unlike get, the table must come from JDBTable; there is no class-name fallback.
        if(cls == null) throw new JDBException("实体类型为空" , 0) ;
        if(id == null) throw new JDBException("需要删除的目标键数据为空" , 0) ;
        String tableName = this._getAnoTableName(cls);
        if(tableName == null)  throw new JDBException("需要删除的目标表没有被注解" , 0) ;
        
        Field fid = this._findPKIdField(cls);
        if(fid == null) throw new JDBException("实体类中未使用注解标识出ID字段") ;
        return this._processDelete( tableName, fid, id);
    }
    
    
    /**
     * 获取类名标注的表名
     * @param cls
     * @return
     */
    private String _getAnoTableName(Class cls) {
        // Returns null only when JDBTable is absent; a blank tableName is returned as it stands.
        Annotation anoTable = cls.getAnnotation(JDBTable.class) ;
        if(anoTable == null)  return null ;
        JDBTable jtb = (JDBTable)anoTable ;
        return jtb.tableName() ;
        
    }
    
    /**
     * 删除实体对象
     * @param o
     * @return
     * @throws Exception
     */
    @Override
    public int delete(Object o) throws Exception{
        // The key is read from the object's JDBId field, so the row removed is the one matching
        // the object's current key value.
        if(o == null) throw new JDBException("需要删除的实体为空" , 0) ;
        String tableName = this._getAnoTableName(o.getClass());
        if(tableName == null) throw new JDBException("实体未指明表" , 0) ;
        
        Field fid = this._findPKIdField(o.getClass());
        if(fid == null) throw new JDBException("实体未指明ID字段" , 0);
        
        fid.setAccessible(true);
        Object idval = fid.get(o) ;
        
        return this._processDelete( tableName, fid, idval);
    }
    
    /**
     * 按照主键标注删除目标表中的数据
     * @param tableName
     * @param fid
     * @param id
     * @return
     * @throws Exception
     */
    private int _processDelete(String tableName , Field fid , Object id)throws Exception{
        
        try{
            //取得主键字段对应的数据库字段名称
            String fldName = _getFieldDataName(fid) ;
            
            StringBuilder sbd = new StringBuilder();
            sbd.append("DELETE FROM ") ;
            sbd.append(tableName) ;
            sbd.append(" WHERE ");
            sbd.append(fldName) ;
            sbd.append(" = ?") ;
            
            PreparedStatement pstm = conn.prepareStatement(sbd.toString()) ;
            pstm.setObject(1, id);
            // Returns the number of rows removed, which is 0 when no row has that key.
            int r = pstm.executeUpdate() ;
            pstm.close();
            return r ;
        }catch(Exception excp){
            throw excp ;
        }
    }
    
    
    /**
     * 自由的执行脚本语句的方法，未进行SQL语句的校验
     * @param sql
     * @return
     * @throws Exception
     */
    @Override
    public int execute(String sql) throws Exception {
        if(sql == null) throw new JDBException("需要执行的SQL语句为空" , 0) ;
        try{
            // Runs any parameterless statement through executeUpdate, so it suits INSERT, UPDATE,
            // DELETE and DDL, not SELECT.
            PreparedStatement pstm = conn.prepareStatement(sql) ;
            int r = pstm.executeUpdate() ;
            pstm.close();
            return r ;
        }catch(Exception excp){
           throw excp ;
        }
    }
    
    
    /**
     * 执行事务语句的开启，如果已经处在事务标记中，则返回false
     * @return
     */
    @Override
    public boolean beginTranscation(){
        // A connection already in manual-commit mode counts as a running transaction, so a second
        // call returns false and changes nothing; any SQLException also gives false.
        try{
            if(conn.getAutoCommit() == false) return false ;
            conn.setAutoCommit(false);
            return true ;
        }catch(Exception excp){
           return false ;
        }
    }
    
    /**
     * 提交事务，不引发异常
     * @return
     */
    @Override
    public boolean commit(){
        try{
            // With auto-commit already on there is nothing to commit and true is returned;
            // otherwise the work is committed and auto-commit restored, which ends the transaction
            // so that beginTranscation can succeed again.
            if(conn.getAutoCommit() == false)
            {
                conn.commit() ;
                conn.setAutoCommit(true);
            }
            return true ;
        }catch(Exception excp){
           return false ;
        }
    }
    
    /**
     * 数据库连接的回滚动作 ， 不引发异常
     * @return
     */
    @Override
    public boolean rollback(){
        try{
            // Same shape as commit: undo the pending work, then switch auto-commit back on;
            // failures are swallowed and reported as false.
            if(conn.getAutoCommit() == false)
            {
                conn.rollback() ;
                conn.setAutoCommit(true);
            }
            return true ;
        }catch(Exception excp){
           return false ;
        }
    }
    
    /**
     * 判断数据库的连接是否处在一个事务环境中
     * @return
     */
    @Override
    public boolean isInTranscation(){
        try{
            // Manual-commit mode is the transaction marker that beginTranscation, commit, rollback
            // and SessionPool.returnSession all rely on.
            return (conn.getAutoCommit() == false) ;
        }catch(Exception excp){
           return false ;
        }
    }
    
    
    /**
     * 开放返回数据库的连接对象，该连接对象因为合法性需要保证其Transcation事务场景的完成
     * 默认情况下处理完成任何DML语言后，应该立即执行commit() 操作
     * @return
     */
    @Override
    public Connection getConnection(){
        // Returns the field itself, so statements run on it share this session's transaction
        // state.
        return this.conn ;
    }
    
    
    @Override
    public long getSeesionID(){
        return this.sessionID ;
    }
    
    @Override
    public boolean ping(){
        try{
            // isValid takes its timeout in seconds, so an unresponsive server can hold this call
            // for up to 20 seconds; any exception counts as a dead connection.
            return this.conn.isValid(20);
        }catch(Exception excp){
            excp.printStackTrace();
            return false ;
        }
       
    }
    
    @Override
    public boolean dispose(){
        // Drops the reference only for a connection that fails ping, returning true; a live one is
        // kept and false is returned, and in neither case is the connection closed here.
        if(this.ping() == false){
            this.conn = null ;
            return true ;
        } else return false ;
    }
    
    @Override
    public boolean closeConnection() throws Exception{
        
        try {
            // Closing an already closed connection counts as success.
            if(conn.isClosed()) return true ;
            else conn.close();
        } catch(Exception excp) {
            throw excp ;
        }
        return true ;
    }
    
   
}
