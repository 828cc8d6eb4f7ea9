/*
 * Defines the problem types, each a colored type with a numeric code, a localized name and a
 * display color. LIST marks the list problem that other problems point to through their list
 * problem id, and TYPES holds it together with the other four.
 */
package net.norvoto.ws.problem.structure;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.type.ColoredType;

/**
 * Final with a private constructor, so the five constants are the only instances.
 */
public final class ProblemType
    extends ColoredType {

  /**
   * A nyelvekhez rendelt szöveges adatok.
   */
  private static final ResourceBundle bundle = ProblemBundle.getResource();

  /**
   * Listás probléma típus.
   */
  public final static ProblemType LIST =
      new ProblemType(0, bundle.getString("PROBLEM_TYPE_LIST"), new Color(100, 149, 237));

  /**
   * Meg nem oldott probléma típus.
   */
  public final static ProblemType NOT_SOLVED =
      new ProblemType(1, bundle.getString("PROBLEM_TYPE_TO_SOLVE"), new Color(255, 140, 0));

  /**
   * Megoldott probléma típus.
   */
  public final static ProblemType SOLVED =
      new ProblemType(2, bundle.getString("PROBLEM_TYPE_SOLVED"), new Color(72, 61, 139));

  /**
   * Megoldhatatlannak jelölt probléma típus.
   */
  public final static ProblemType UNSOLVABLE =
      new ProblemType(3, bundle.getString("PROBLEM_TYPE_UNSOLVABLE"), new Color(255, 30, 30));

  /**
   * Meg nem oldandónak jelölt probléma típus.
   */
  public final static ProblemType NOT_TO_SOLVE =
      new ProblemType(4, bundle.getString("PROBLEM_TYPE_NOT_TO_SOLVE"), new Color(30, 200, 30));

  /**
   * Az elérhető problématípusok
   */
  public final static List<ProblemType> TYPES =
      Arrays.asList(LIST, NOT_SOLVED, SOLVED, UNSOLVABLE, NOT_TO_SOLVE);

  /**
   * The bundle is declared above the constants because static fields initialize in order and each
   * constant reads its name from it.
   */
  private ProblemType(int code, String nev, Color color) {
    super(code, nev, color);
  }

}
