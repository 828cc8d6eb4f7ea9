/*
 * Builds four e-mail tabs once, in a static initializer: templates, drafts, sent and unsent. Every
 * EmailTabs list then adds these same shared instances, in that order. Each tab's data pairs
 * ExtendedTabList.TABLE_TYPE with an id: 0 for templates, and the matching EmailType id for the
 * other three.
 */
package net.norvoto.ws.email.surface.user;

import icon.tango.TangoIcon;

import javax.swing.KeyStroke;

import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.EmailType;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

public class EmailTabs extends ExtendedTabList {
    
    /**
     * The tab data type of an opened template, kept apart from an opened e-mail's.
     */
    public static final byte TEMPLATE_TYPE = 2;
    
    /**
     * Static and final, so every EmailTabs instance holds the very same tab objects rather than
     * copies.
     */
    public static final ExtendedTab TEMPLATES_TAB;
    public static final ExtendedTab DRAFTS_TAB;
    public static final ExtendedTab SENT_TAB;
    public static final ExtendedTab UNSENT_TAB;
    
    static{
        // The bundle key string must parse as a key stroke: KeyStroke.getKeyStroke returns null
        // otherwise, and getKeyCode would then throw during class initialization.
        TEMPLATES_TAB = new ExtendedTab(
                EmailBundle.getString("EMAIL_TEMPLATE"),
                EmailBundle.getString("EMAIL_TEMPLATE"),
                KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_TEMPLATES_KEY")).getKeyCode(),
                TangoIcon.get("actions/table",22),
                new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE),Integer.valueOf(0)),
                true,
                true,
                !WsConfig.simple);
        DRAFTS_TAB = new ExtendedTab(
                EmailType.DRAFT_TYPE.getName(),
                EmailType.DRAFT_TYPE.getName(),
                KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_DRAFTS_KEY")).getKeyCode(),
                TangoIcon.get("actions/table",22),
                new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE),EmailType.DRAFT_TYPE.getId()),
                true,
                true,
                !WsConfig.simple);
        SENT_TAB = new ExtendedTab(
                EmailType.SENT_TYPE.getName(),
                EmailType.SENT_TYPE.getName(),
                KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_SENT_KEY")).getKeyCode(),
                TangoIcon.get("actions/table",22),
                new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE),EmailType.SENT_TYPE.getId()),
                true,
                true,
                !WsConfig.simple);
        UNSENT_TAB = new ExtendedTab(
                EmailType.UNSENT_TYPE.getName(),
                EmailType.UNSENT_TYPE.getName(),
                KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_UNSENT_KEY")).getKeyCode(),
                TangoIcon.get("actions/table",22),
                new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE),EmailType.UNSENT_TYPE.getId()),
                true,
                true,
                !WsConfig.simple);
    }
    
    /**
     * The tabs are added in a fixed order: templates, drafts, sent, unsent.
     */
    public EmailTabs(){
        add(TEMPLATES_TAB);
        add(DRAFTS_TAB);
        add(SENT_TAB);
        add(UNSENT_TAB);
    }
    
}
