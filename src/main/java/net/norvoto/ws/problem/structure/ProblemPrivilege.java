/*
 * Declares the problem module's one privilege, for modifying settings, under a group named by the
 * localized problem label, and gathers it into a set.
 */
package net.norvoto.ws.problem.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.problem.ProblemBundle;

public class ProblemPrivilege {

   /**
    * A nyelvekhez rendelt szöveges adatok.
    */
   private static final ResourceBundle bundle = ProblemBundle.getResource();

   public static final String GROUP = bundle.getString("PROBLEM");

   public static final Privilege MODIFY_SETTINGS = new Privilege(GROUP, "problem.modifySettings",
         bundle.getString("PROBLEM_CHANGE_SETTINGS"), TangoIcon.get("emblems/emblem-system", 32));

   /**
    * A new privilege constant must also be listed here to be part of this set.
    */
   public static final Set<Privilege> PRIVILEGES = new HashSet(Arrays.asList(MODIFY_SETTINGS));

   private ProblemPrivilege() {
   }

}
