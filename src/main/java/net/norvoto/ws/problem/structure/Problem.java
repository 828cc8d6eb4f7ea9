package net.norvoto.ws.problem.structure;

import icon.tango.TangoIcon;

import java.util.Date;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.database.ProblemEntityHandler;
import net.norvoto.ws.problem.surface.user.ProblemTablePanel;
import net.norvoto.ws.problem.surface.user.ProblemUserEntityHandler;
import net.norvoto.ws.table.DefaultTableInterface;
import net.norvoto.ws.table.IntegratedTable;

/**
 * A problem is either a LIST master entry or a typed problem pointing to one via listProblemId;
 * denomination, description and category are the shared master data.
 */
@UserEntity(handler = ProblemUserEntityHandler.class)
@Entity(tableName = Problem.TABLE_NAME, handler = ProblemEntityHandler.class)
public class Problem
      extends AbstractDatabaseObject<ProblemInterface>
      implements ProblemInterface, DefaultTableInterface {

   /**
    * Ezen probléma adatbázistáblájának neve.
    */
   public static final String TABLE_NAME = "PROBLEM";

   /**
    * Megnevezés maximális hossza
    */
   public static final int NAME_LENGTH = 128;

   /**
    * Leírás maximális hossza
    */
   public static final int DESCRIPTION_LENGTH = 4096;

   /**
    * A probléma listás problémájának azonosítója
    */
   public Integer listProblemId;

   /**
    * A problémához tartozó rekordkapcsolat
    */
   public RecordConnection connection;

   /**
    * A probléma megnevezése
    */
   public String denomination;

   /**
    * A probléma leírása
    */
   public String description;

   /**
    * A probléma típusa
    */
   public ProblemType type;

   /**
    * A probléma állapota.
    */
   public ProblemState state;

   /**
    * A probléma megoldási ideje
    */
   public Date solutionTime;

   /**
    * A kategória
    */
   public Category category;

   /**
    * A nyelvekhez rendelt szöveges adatok.
    */
   private static final ResourceBundle bundle = ProblemBundle.getResource();

   /**
    * Létrehoz és visszaad egy megadott méretű ikont.
    * 
    * @return a létrehozott ikon
    */
   public static ImageIcon getIcon(int size) {
      // Every problem shares the same icon; only the size varies.
      return TangoIcon.get("emblems/emblem-important", size);
   }

   /**
    * Létrehoz egy új probléma objektumot.
    */
   public Problem() {
      // The table name is passed on so the base class can work with the PROBLEM table.
      super(TABLE_NAME);
   }

   /**
    * Alaphelyzetbe állítja az objektum tulajdonságait.
    */
   @Override
   public void clear() {
      // The superclass state is reset first, then every field, including id, so a cleared object
      // looks unsaved.
      super.clear();

      this.listProblemId = null;
      this.id = null;
      this.denomination = null;
      this.description = null;
      this.connection = null;
      this.type = null;
      this.state = null;
      this.solutionTime = null;
      this.category = null;
   }

   /**
    * Copies only the master data fields: denomination, description and category. Type, state, link
    * and id stay as they were.
    */
   public void setMasterData(ProblemInterface p) {
      this.denomination = p.getDenomination();
      this.description = p.getDescription();
      this.category = p.getCategory();
   }

   /**
    * Átveszi a megadott objektum adatait, <code>null</code> esetén alaphelyzetbe állít.
    * 
    * @param p
    *          Az átvett objektum.
    */
   @Override
   public void set(ProblemInterface p) {
      // A null argument resets the object instead of throwing.
      if (p != null) {
         super.set(p);
         // The id is copied as well, so the result refers to the same record as p, not a new one.
         this.id = p.getId();
         this.listProblemId = p.getListProblemId();
         this.connection = p.getConnection();
         this.type = p.getType();
         this.state = p.getState();
         this.solutionTime = p.getSolutionTime();
         this.setMasterData(p);
      } else {
         this.clear();
      }
   }

   /**
    * @return the denomination
    */
   @Override
   public String getDenomination() {
      return denomination;
   }

   /**
    * @param megnevezes
    *          the megnevezes to set
    */
   @Override
   public void setDenomination(String megnevezes) {
      this.denomination = megnevezes;
   }

   /**
    * @return the description
    */
   @Override
   public String getDescription() {
      return description;
   }

   /**
    * @param description
    *          the description to set
    */
   @Override
   public void setDescription(String description) {
      this.description = description;
   }

   /**
    * @return the type
    */
   @Override
   public ProblemType getType() {
      return type;
   }

   /**
    * @param type
    *          the type to set
    */
   @Override
   public void setType(ProblemType type) {
      this.type = type;
   }

   /**
    * @return the state
    */
   @Override
   public ProblemState getState() {
      return state;
   }

   /**
    * @param state
    *          the state to set
    */
   @Override
   public void setState(ProblemState state) {
      this.state = state;
   }

   /**
    * @return the category
    */
   @Override
   public Category getCategory() {
      return category;
   }

   /**
    * @param category
    *          the category to set
    */
   @Override
   public void setCategory(Category category) {
      this.category = category;
   }

   /**
    * @return the connection
    */
   @Override
   public RecordConnection getConnection() {
      return connection;
   }

   /**
    * @param connection
    *          the connection to set
    */
   @Override
   public void setConnection(RecordConnection connection) {
      this.connection = connection;
   }

   /**
    * Only the category counts as a related object; an empty set is returned when it is null.
    */
   @Override
   public Set getRelatedObjects() {
      Set s = new HashSet();
      if (category != null) {
         s.add(category);
      }
      return s;
   }

   /**
    * Visszaadja a rekord objektumának megnevezését.
    * 
    * @return Objektum megnevezése
    */
   public String getObjectName() {
      // Every problem record reports the same localized name, read from the bundle key PROBLEM.
      return bundle.getString("PROBLEM");
   }

   /**
    * Visszaadja a rekord objektumának ikonját.
    * 
    * @param size
    *          Az ikon mérete.
    */
   public Icon getObjectIcon(int size) {
      return getIcon(size);
   }

   @Override
   public Integer getListProblemId() {
      return listProblemId;
   }

   @Override
   public void setListProblemId(Integer listProblemId) {
      this.listProblemId = listProblemId;
   }

   @Override
   public Date getSolutionTime() {
      return solutionTime;
   }

   @Override
   public void setSolutionTime(Date solutionTime) {
      this.solutionTime = solutionTime;
   }

   /**
    * Names the table panel class used to list problems by default.
    */
   public Class<? extends IntegratedTable> getDefaultTable() {
      return ProblemTablePanel.class;
   }

   @Override
   public String toString() {
      // May return null when no denomination is set.
      return this.denomination;
   }

}
