package net.norvoto.worksheet.main;

import javax.swing.Icon;

import net.norvoto.ws.module.ModuleAdapter;
import net.norvoto.ws.system.Info;

/**
 * The WorkSheet program's own module: not public, needs no privilege, and shows the program's
 * icon and name where modules are listed.
 */
public class MainModule extends ModuleAdapter
{
    public static final String KEY = "main";

    public MainModule()
    {
        setKey(KEY);
        setPublic(false);
        setPrivilegeNeeded(false);
    }

    @Override
    public Icon getIcon(int size)
    {
        return Info.getInstance().getIcon(size);
    }

    @Override
    public String getToolbarTitle()
    {
        return Info.getInstance().getName();
    }

    @Override
    public String getDescription()
    {
        return Info.getInstance().getDescription();
    }
}
