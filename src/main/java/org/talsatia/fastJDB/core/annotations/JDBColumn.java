/*
 * Runtime-retained field annotation naming the column to use when it differs from the field's
 * name; SessionTest maps item_id this way.
 */
package org.talsatia.fastJDB.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注成员变量对应的数据库字段名称，字段名称与成员变量名称不同时使用
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JDBColumn {
    public String fieldName() ;
}
