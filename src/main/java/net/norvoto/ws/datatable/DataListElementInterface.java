package net.norvoto.ws.datatable;

/**
 * This interface describes a data list element.
 */
public interface DataListElementInterface {

  /**
   * This method returns the id.
   *
   * @return The id.
   */
  public Integer getId();

  /**
   * This method sets the id.
   *
   * @param i The id.
   */
  public void setId(Integer i);

  /**
   * This method returns the column id.
   *
   * @return The column id.
   */
  public Integer getColumnId();

  /**
   * This method sets the column id.
   *
   * @param id The column id.
   */
  public void setColumnId(Integer id);

  /**
   * This method returns the value.
   *
   * @return The value.
   */
  public Object getValue();

  /**
   * This method sets the value.
   *
   * @param o The value.
   */
  public void setValue(Object o);

}
