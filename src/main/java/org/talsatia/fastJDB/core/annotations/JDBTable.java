/*
 * Runtime-retained class annotation naming the table an entity maps to; SessionTest expects save
 * to fail without it.
 */
package org.talsatia.fastJDB.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注实体类对应的数据库表
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JDBTable {
    public String tableName() ;
}
