/*
 * Handles number range creation, closing, deletion and list loading for the user interface.
 * Create, close and delete first ask the database's authorization handler for the matching insert,
 * edit or delete right and stop quietly if it is refused. Then, except for non-interactive
 * creation, they involve the user before calling NumberRangeLogic. Failures in these three are
 * logged and shown as a warning: NumberRangeException shows its own user description, and anything
 * else shows a generic message.
 */
package net.norvoto.ws.numberrange.surface.user;

import java.util.List;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.numberrange.NumberRangeBundle;
import net.norvoto.ws.numberrange.exception.NumberRangeException;
import net.norvoto.ws.numberrange.logic.NumberRangeLogic;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.numberrange.structure.NumberRangeCategory;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class NumberRangeUserLogic
{
    private NumberRangeUserLogic () {}

    /**
     * Returns the new range only when it was created through the dialog. A refused right, a
     * cancelled dialog, an error and the non-interactive path all return null. Non-interactive
     * mode stores one default range per given category without showing anything; if storing fails,
     * later categories are not attempted.
     */
    public static NumberRange create (final boolean interactive, final NumberRangeCategory... categories)
    {
        try
        {
            if (!Database . getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
                return null;

            if (!interactive)
            {
                for (final NumberRangeCategory category : categories)
                {
                    final NumberRange range = NumberRangeLogic . createDefault(false, category, false);
                    NumberRangeLogic . store(range);
                }
                return null;
            }

            final NumberRangeEditorDialog editor = new NumberRangeEditorDialog(false, false, categories);
            final SuperDialog sd = new SuperDialog(editor);
            editor.setTitle(NumberRangeBundle.getString("CREATE_NUMBER_RANGE"));
            if (!sd.showDialog())
                return null;

            // The range is stored only after the dialog is confirmed, so cancelling writes
            // nothing.
            final NumberRange range = editor.getNumberRange();
            NumberRangeLogic.store(range);
            return range;
        }
        catch (final NumberRangeException e)
        {
            Log.error("Create number range.", e);
            Io . showWarningMessage(NumberRangeBundle.getString("PROGRAM_ERROR"), e. userDescription);
            return null;
        }
        catch (final Exception e)
        {
            Log. error("Create number range.", e);
            Io . showWarningMessage(NumberRangeBundle . getString("PROGRAM_ERROR"), NumberRangeBundle.getString("PROGRAM_ERROR_MESSAGE"));
            return null;
        }
    }

    public static boolean close (final NumberRange numberRange)
    {
        try
        {
            if (!Database . getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized())
                return false;

            // The range is closed only if the user answers the question positively; declining does
            // nothing more.
            if (Io.showQuestionDialog(NumberRangeBundle.getString("CLOSE_NUMBER_RANGE"),
                    NumberRangeBundle.getString("CLOSE_NUMBER_RANGE_QUESTION")))
                NumberRangeLogic . close(numberRange);
        }
        catch (NumberRangeException e)
        {
            Log. error("Close number range.", e);
            Io.showWarningMessage(NumberRangeBundle.getString("PROGRAM_ERROR"), e. userDescription);
        }
        catch (final Exception e)
        {
            Log. error("Close number range.", e);
            Io .showWarningMessage(NumberRangeBundle.getString("PROGRAM_ERROR"), NumberRangeBundle.getString("PROGRAM_ERROR_MESSAGE"));
        }
        return false;
    }

    public static boolean delete (final NumberRange numberRange)
    {
        try
        {
            if (!Database . getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized())
                return false;

            if (Io.showQuestionDialog(NumberRangeBundle.getString("DELETE_NUMBER_RANGE"),
                    NumberRangeBundle.getString("DELETE_NUMBER_RANGE_QUESTION")))
                NumberRangeLogic . delete(numberRange);
        }
        catch (NumberRangeException e)
        {
            Log. error("Delete number range.", e);
            Io.showWarningMessage(NumberRangeBundle.getString("PROGRAM_ERROR"), e. userDescription);
        }
        catch (final Exception e)
        {
            Log. error("Delete number range.", e);
            Io .showWarningMessage(NumberRangeBundle.getString("PROGRAM_ERROR"), NumberRangeBundle.getString("PROGRAM_ERROR_MESSAGE"));
        }
        return false;
    }

    /**
     * Loads the ranges of one category. If there are none, it calls create and loads again,
     * because create returns null in non-interactive mode and a reload is the only way to see what
     * was stored. The list can still be empty afterwards, for example when the insert right is
     * refused or the dialog is cancelled. Exceptions from loadList itself are not caught here.
     */
    public static List<NumberRange> loadListWithAutoCreate (final NumberRangeCategory category, final boolean interactive)
    {
        List<NumberRange> ranges = NumberRangeLogic . loadList(true, category);
        if (ranges.isEmpty())
        {
            create(interactive, category);
            ranges = NumberRangeLogic.loadList(true, category);
        }
        return ranges;
    }
}
