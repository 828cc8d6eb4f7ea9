/*
 * Maps problem states to integer ids and back, falling back to null or a given default.
 */
package net.norvoto.ws.problem.structure;

public enum ProblemState {

   NORMAL(0),
   CANCELLED(1);

   private final int id;

   ProblemState(int id) {
      this.id = id;
   }

   public int getId() {
      return id;
   }

   /**
    * Returns null for a null id or for one that matches no state, such as 5.
    */
   public static ProblemState valueOf(Integer id) {
      if (id == null) {
         return null;
      }

      for (ProblemState state : values()) {
         if (id == state.id) {
            return state;
         }
      }

      return null;
   }

   public static ProblemState valueOf(Integer id, ProblemState defaultState) {
      ProblemState state = valueOf(id);
      return state == null ? defaultState : state;
   }

   /**
    * A null state yields the default's id, or null when both are null.
    */
   public static Integer idOf(ProblemState state, ProblemState defaultState) {
      if (state == null) {
         return (defaultState == null) ? null : defaultState.getId();
      }

      return state.getId();
   }

}
