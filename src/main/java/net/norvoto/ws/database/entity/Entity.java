package net.norvoto.ws.database.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * Every table representation must have this annotation.
 * <p>
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Entity {

	/**
	 * @return represent actual database table name
	 */
	public String tableName();

	/**
	 * @return entity logical processing class
	 */
	public Class<? extends EntityLogic> handler() default EntityLogic.class;

	/**
	 * @return entity logical processing class for display list of entities
	 */
	public Class<? extends EntityListLogic> listHandler() default EntityListLogic.class;
}
