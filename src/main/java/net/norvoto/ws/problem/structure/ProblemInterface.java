package net.norvoto.ws.problem.structure;

import java.util.Date;

import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.module.category.Category;

/**
 * Common view of a problem used by the sync logic; getDenomination, getDescription and getCategory
 * are the master data compared and copied between typed and list problems.
 */
public interface ProblemInterface {

   // <editor-fold defaultstate="collapsed" desc="Getterek és setterek.">
   /**
    * A probléma ID-jét adja vissza.
    * 
    * @return a probléma ID-je
    */
   public Integer getId();

   /**
    * A probléma ID-jét állítja be.
    * 
    * @param idVal
    *          az objektum idja
    */
   public void setId(Integer idVal);

   /**
    * @return A probléma lista elemére mutat
    */
   public Integer getListProblemId();

   /**
    * @param listProblemId
    *          A probléma lista elemére kell mutasson
    */
   public void setListProblemId(Integer listProblemId);

   /**
    * @return A problémához kapcsolat
    */
   public RecordConnection getConnection();

   /**
    * @param connection
    *          A problémához kapcsolat
    */
   public void setConnection(RecordConnection connection);

   /**
    * @return A probléma megnevezése
    */
   public String getDenomination();

   /**
    * @param denomination
    *          A probléma megnevezése
    */
   public void setDenomination(String denomination);

   /**
    * @return A probléma típusa
    */
   public ProblemType getType();

   /**
    * @param type
    *          A probléma típusa
    */
   public void setType(ProblemType type);

   /**
    * @return A probléma állapota
    */
   public ProblemState getState();

   /**
    * @param state
    *          A probléma állapota
    */
   public void setState(ProblemState state);

   /**
    * @return A probléma kategóriája
    */
   public Category getCategory();

   /**
    * @param category
    *          A probléma kategóriája
    */
   public void setCategory(Category category);

   /**
    * @return A probléma megoldási ideje
    */
   public Date getSolutionTime();

   /**
    * @param solutionTime
    *          A probléma megoldási ideje
    */
   public void setSolutionTime(Date solutionTime);

   /**
    * @return the description
    */
   public String getDescription();

   /**
    * @param description
    *          the description to set
    */
   public void setDescription(String description);
}
