/*
 * EntityLogic limited to AbstractDatabaseObject types, adding no behaviour of its own.
 */
package net.norvoto.ws.database.entity;

import net.norvoto.ws.database.object.AbstractDatabaseObject;

public class EntityListLogic<T extends AbstractDatabaseObject> extends EntityLogic<T> {}
