package net.norvoto.ws.problem.logic;

import java.util.List;
import java.util.Objects;

import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.problem.database.ProblemEntityHandler;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemInterface;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;

/**
 * Static helpers that keep a typed problem and its list problem in step; list problems have type
 * LIST and are found through listProblemId.
 */
public class ProblemLogic {

   /**
    * Privát konstruktor: nem lehet példányosítani.
    */
   private ProblemLogic() {
   }

   /**
    * Passing null state and type loads every problem of the connection without filtering.
    */
   public static List<Problem> loadList(RecordConnection c) {
      return ProblemEntityHandler.loadList(c, null, null);
   }

   public static List<Problem> loadList(RecordConnection c, ProblemState s, ProblemType t) {
      return ProblemEntityHandler.loadList(c, s, t);
   }

   /**
    * Az adott probléma listás problémájának adatait frissíti a típusos probléma módosított vagy új adataival.
    * 
    * @param p
    *          A módosított objektum
    * @param x
    *          A módosítás előtti objektum, vagy ha új objektum, akkor <code>null</code>
    */
   public static void autoUpdateMasterData(Problem p, Problem x) {
      // A list problem is itself the master, so it never updates another record.
      if (ProblemType.LIST.equals(p.type)) {
         return;
      }

      // Without a linked list problem there is nothing to keep in step.
      if (p.listProblemId == null) {
         return;
      }

      // For a new problem, x is reused to hold the loaded list problem, so it is compared against
      // the stored master record.
      if (x == null) {
         x = new Problem();
         x.setId(p.listProblemId);
         Database.getInstance().getEntityHandler().load(x);

         // ha nem egyezik az adatuk
         if (!identicalMasterData(p, x)) {
            // The master keeps its own description; only denomination and category come from the
            // new typed problem.
            String oldDescription = x.getDescription();
            x.setMasterData(p);
            x.setDescription(oldDescription);
            Database.getInstance().getEntityHandler().store(x);
         }
      } else if (!identicalMasterData(p, x)) {
         Problem list = new Problem();
         list.setId(p.listProblemId);
         Database.getInstance().getEntityHandler().load(list);
         list.setMasterData(p);
         Database.getInstance().getEntityHandler().store(list);
      }
   }

   /**
    * Denomination and description are compared through Tools.strEquals with flag true; category is
    * compared with Objects.equals, so two null categories match.
    */
   public static boolean identicalMasterData(Problem p, ProblemInterface x) {
      if (!Tools.strEquals(p.denomination, x.getDenomination(), true)) {
         return false;
      }

      if (!Tools.strEquals(p.description, x.getDescription(), true)) {
         return false;
      }

      if (!Objects.equals(p.category, x.getCategory())) {
         return false;
      }

      return true;
   }

   /**
    * Az adott probléma listás problémájának adatait frissíti a típusos probléma módosított vagy új adataival.
    * 
    * @param p
    *          A módosított objektum
    * @param x
    *          A módosítás előtti lista elem, vagy ha új objektum, akkor <code>null</code>
    */
   public static void autoUpdateMasterData(Problem p, ProblemInterface x) {
      // Same flow as the Problem overload, but x is any ProblemInterface; a null x is not typed,
      // so a call with a literal null needs a cast to pick an overload.
      if (ProblemType.LIST.equals(p.type)) {
         return;
      }

      if (p.listProblemId == null) {
         return;
      }

      if (x == null) {
         Problem list = new Problem();
         list.setId(p.listProblemId);
         Database.getInstance().getEntityHandler().load(list);

         // A new typed problem leaves the stored description of the list problem untouched.
         if (!identicalMasterData(p, list)) {
            String oldDescription = list.getDescription();
            list.setMasterData(p);
            list.setDescription(oldDescription);
            Database.getInstance().getEntityHandler().store(list);
         }
      } else if (!identicalMasterData(p, x)) {
         Problem list = new Problem();
         list.setId(p.listProblemId);
         Database.getInstance().getEntityHandler().load(list);
         list.setMasterData(p);
         Database.getInstance().getEntityHandler().store(list);
      }
   }

   public static void deleteAllConnected(RecordConnection recordConnection) {
      ProblemEntityHandler.deleteAllConnected(recordConnection);
   }

   public static void setStateForAllConnected(RecordConnection recordConnection, ProblemState state) {
      ProblemEntityHandler.setStateForAllConnected(recordConnection, state);
   }

   /**
    * Létrehozza a megadott objektum (típusos probléma) számára a listás problémát.
    * 
    * @param p
    *          Az új objektum
    */
   public static void createListProblem(Problem p) {
      // Only creates a list problem when none is linked yet, so repeated calls do not make
      // duplicates.
      if (p.listProblemId == null) {
         Problem newListProblem = new Problem();
         // The copy starts from all fields of p, then drops description, connection and link, so
         // the list entry stays a standalone master.
         newListProblem.set(p);
         newListProblem.setDescription(null);
         newListProblem.setConnection(null);
         newListProblem.setType(ProblemType.LIST);
         newListProblem.setState(ProblemState.NORMAL);
         newListProblem.setListProblemId(null);
         // The id is read after store, which is expected to assign it, then linked back to p; p
         // itself is not stored here.
         Database.getInstance().getEntityHandler().store(newListProblem);
         p.listProblemId = newListProblem.getId();
      }
   }

}
