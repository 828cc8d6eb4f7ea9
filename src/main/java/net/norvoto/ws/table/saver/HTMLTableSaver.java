/*
 * Renders the rows of an IntegratedTable as an HTML table, either as a shortened preview for the
 * viewer component or as a full UTF-8 file written by write. createHTML reads every layout option
 * from the database settings under the inherited key prefix. It then builds a header block with
 * title and date, one row per record and an optional sum row, passing each cell through prepare
 * and insert. Font name and size are static fields that createHTML sets before any cell is
 * formatted, and the static insert helpers read them. Changes to the table, selection, visible
 * columns or settings panel end in fillViewer, which rebuilds the preview.
 */
package net.norvoto.ws.table.saver;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableBundle;

public class HTMLTableSaver extends TableSaver implements Initializer, ActionListener {

	/**
	 * Created lazily by getViewerComponent; until then fillViewer does nothing.
	 */
	private HTMLTableSaverViewer viewer;
	/**
	 * Created lazily by getSettingsComponent; setVisibleColumns and actionPerformed dereference
	 * it, so they expect that method to have run first.
	 */
	private HTMLTableSaverSettings settings;

	/**
	 * Static, so shared by all instances; createHTML overwrites both values before rendering any
	 * cell.
	 */
	private static double fontSize = 1.0d;
	private static String fontName = "Veranda";

	public HTMLTableSaver() {
		super(TableSaverType.HTML);
	}

	@Override
	public Component getSettingsComponent() {
		if (settings == null) {
			settings = new HTMLTableSaverSettings();
			settings.initialize();
			// Registering this saver as listener makes each action from the settings panel rebuild
			// the preview through actionPerformed.
			settings.getActionListenerSet().addActionListener(this);
		}

		return settings;
	}

	@Override
	public Component getViewerComponent() {
		if (viewer == null) {
			viewer = new HTMLTableSaverViewer();
		}

		return viewer;
	}

	@Override
	public void initialize() {

	}

	@Override
	public void deinitialize() {
		if (settings != null) {
			settings.deinitialize();
		}
	}

	@Override
	public void setTable(IntegratedTable table) {
		super.setTable(table);

		if (table != null) {
			// The table title is stored before the settings panel is reinitialized, and createHTML
			// later reads it back as page title and heading.
			Database.getInstance().getSettings().set(key + ".title", table.getTitle());

			if (settings != null) {
				settings.initialize();
			}

			fillViewer();
		}
	}

	private String createHTML(boolean preview, ProgressInterface p) {
		String title = Database.getInstance().getSettings().get(key + ".title", "");
		boolean showTitle = Database.getInstance().getSettings().get(key + ".showTitle", true);
		boolean showDate = Database.getInstance().getSettings().get(key + ".date", true);
		boolean showHeaderRow = Database.getInstance().getSettings().get(key + ".headerRow", true);
		boolean hLines = Database.getInstance().getSettings().get(key + ".horizontalLines", false);
		boolean vLines = Database.getInstance().getSettings().get(key + ".verticalLines", false);
		boolean showFrame = Database.getInstance().getSettings().get(key + ".frame", false);
		boolean sum = Database.getInstance().getSettings().get(key + ".sum", true);
		String extraRule = "border=\"0\"";
		
		// The stored size is an offset in hundredths of an em added to 0.8, so the default 0 gives
		// 0.8em and a stored 20 gives 1.0em.
		fontSize = 0.8d + Database.getInstance().getSettings().get(key + ".fontSize", 0) / 100d;
		fontName = Database.getInstance().getSettings().get(key + ".fontName", "Veranda");

		StringBuilder sb = new StringBuilder();

		// The preview leaves out the doctype and head, because it is only shown in the viewer.
		if (!preview) {
			sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">" + "\n");
		}
		sb.append("<html lang=\"hu\" dir=\"ltr\">" + "\n");

		if (!preview) {
			sb.append("<head>" + "\n");
			sb.append("<title>").append(escape(title)).append("</title>" + "\n");
			sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />" + "\n");
			sb.append("</head>" + "\n");
		}

		sb.append("<body>" + "\n");

		if (table != null && visibleColumns != null) {
			int cols = visibleColumns.size(), i, n;

			String rules;
			// Both kinds of line give rules=all, only horizontal gives rows, only vertical gives
			// cols, and neither gives groups.
			if (hLines && vLines) {
				rules = "rules=all";
			} else if (hLines && !vLines) {
				rules = "rules=rows";
			} else if (!hLines && vLines) {
				rules = "rules=cols";
			} else {
				rules = "rules=groups";
			}
			
			// In a file without horizontal lines, the inner header table gets a single bottom
			// border that separates the heading from the data.
			if (!hLines && !preview) {
				extraRule = "border=1 rules=none frame=below";
			}
			
			String frame;
			if (showFrame) {
				frame = "frame=box";
			} else {
				frame = "frame=none";
			}
			
			sb.append("<table border=1 ").append(rules).append(" ").append(frame)
				.append(" style=\"text-align: left; width: 100%;\" cellpadding=1 cellspacing=0>" + "\n");
			sb.append("<thead>");
			
			// The heading is a nested three-cell table spanning all columns, with an empty left
			// cell, the centred title and the date on the right.
			sb.append("<tr><td colspan=\"").append(cols).append("\">" + "\n");
			sb.append("<table ").append(extraRule)
					.append(" style=\"text-align: left; width: 100%;\" cellpadding=4 cellspacing=0>" + "\n");

			sb.append("<tr>" + "\n");

			sb.append("<td style=\"text-align: left; width: 33%;\">" + "\n");
			sb.append("&nbsp;").append("\n");
			sb.append("</td>" + "\n");

			sb.append("<td style=\"text-align: center; width: 33%;\">" + "\n");
			if (showTitle) {
				// The title is 0.4em larger than cell text, for example 1.2em at the default
				// 0.8em.
				sb.append(insert(title, 0.4d));
			} else {
				sb.append("&nbsp;").append("\n");
			}
			sb.append("</td>" + "\n");
			
			sb.append("<td style=\"text-align: right; width: 33%;\">" + "\n");
			if (showDate) {
				String date = Format.getDateFormat().format(Calendar.getInstance().getTime());
				sb.append(insert(TableBundle.getString("TABLE_SAVER_CREATED_LABEL") + ": " + date));
			} else {
				sb.append("&nbsp;");
			}
			sb.append("</tr>" + "\n");

			sb.append("</table>" + "\n");
			sb.append("</td></td>" + "\n");
			sb.append("</tr>" + "\n");

			if (showHeaderRow) {
				sb.append("<tr>" + "\n");

				for (IntegratedColumn c : visibleColumns) {
					sb.append("<th style=\"text-align: left;\">" + "\n");
					// Header cells are 0.1em smaller than data cells.
					sb.append(insert(c.getTitle(), -0.1d));
					sb.append("</th>" + "\n");
				}

				sb.append("</tr>" + "\n");
			}
			
			sb.append("</thead>");
			
			n = 0;

			sb.append("<tbody>");
			
			if (p != null) {
				p.setMinimum(0);
				// The progress range is the table's record count, and each written row reports its
				// zero-based index.
				p.setMaximum(table.getRecordCount());
			}

			// In-memory objects are used when the table has no database source or only the
			// selection is exported; otherwise rows come from a fresh query.
			if (!table.isDatabaseSource() || isSelectionUsed()) {
				List<DatabaseObjectInterface> records;

				if (isSelectionUsed()) {
					records = table.getSelectedObjects();
				} else {
					records = table.getObjects();
				}

				for (DatabaseObjectInterface obj : records) {
					// the preview shows only the first 70 rows
					if (preview && n >= MAXIMUM_PREVIEW_COUNT) {
						break;
					}

					sb.append("<tr>" + "\n");
					
					i = 0;
					for (IntegratedColumn c : visibleColumns) {
						Object o = table.fillColumn(c, obj);
						sb.append(prepare(table, c, o, n, i));

						i++;
					}

					sb.append("</tr>" + "\n");

					if (p != null) {
						p.setValue(n);
					}

					n++;
				}
			} else {
				// In preview the query itself is limited to 70 rows, since this loop does not
				// count rows; the statement and result set are closed by try-with-resources.
				try (Statement st = Database.getInstance().getConnection().createStatement();
						ResultSet r = st.executeQuery(table.getQueryString(false, table.getColumns())
								+ ((preview) ? " FETCH FIRST 70 ROWS ONLY" : ""));) {

					while (r.next()) {
						sb.append("<tr>" + "\n");

						i = 0;
						for (IntegratedColumn c : visibleColumns) {
							Object o = table.fillColumn(c, r);
							sb.append(prepare(table, c, o, n, i));

							i++;
						}

						sb.append("</tr>" + "\n");

						if (p != null) {
							p.setValue(n);
						}

						n++;
					}
				} catch (Exception e) {
					// In preview the error is only logged and the partial HTML is still shown;
					// when writing a file it is rethrown, so write fails.
					Log.error("Fill data.", e);
					if (!preview) {
						throw new RuntimeException(e);
					}
				}
			}

			// This row is added when the preview reached MAXIMUM_PREVIEW_COUNT rows, even if the
			// table had exactly that many; it is a single ellipsis cell spanning all columns.
			if (n >= MAXIMUM_PREVIEW_COUNT && preview && n > 0) {
				sb.append("<tr>" + "\n");
				
				i = 0;
				for (IntegratedColumn c : visibleColumns) {
					if (i == 0) {
						sb.append("<td style=\"text-align: center;\" colspan=\"").append(visibleColumns.size())
								.append("\">").append("...").append("</td>");
					}

					i++;
				}

				sb.append("</tr>" + "\n");
			}

			// If the first column has no sum of its own it shows the sum label; every other cell
			// formats getSum through prepare, with the second argument true when the whole table
			// rather than the selection is exported.
			if (sum && hasSum) {
				i = 0;

				sb.append("<tr>" + "\n");

				for (IntegratedColumn c : visibleColumns) {
					if (i == 0 && !c.isSumEnabled()) {
						sb.append("<td style=\"text-align: left;\">")
								.append(insert(TableBundle.getString("TABLE_SAVER_SUM_LABEL") + ":")).append("</td>");
					} else {
						sb.append(prepare(table, c, table.getSum(c, !isSelectionUsed()), n, i));
					}

					i++;
				}

				sb.append("</tr>" + "\n");
			}
			
			sb.append("</tbody>");

			sb.append("</table>" + "\n");
		}

		sb.append("</body>" + "\n");
		sb.append("</html>" + "\n");

		return sb.toString();
	}

	/**
	 * A null value becomes a non-breaking space so the cell keeps its height; the text itself is
	 * inserted with HTML special characters escaped.
	 */
	protected static synchronized String insert(String o) {
		return "<span style=\"font-family:"+fontName+"; font-size:"+fontSize+"em\">"+((o == null) ? "&nbsp;" : escape(o)) + "</span>";
	}

	private static String escape(String s) {
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Works like the one-argument insert but shifts the size by d em, for example 0.8 + (-0.1) =
	 * 0.7em for header cells.
	 */
	protected static synchronized String insert(String o, double d) {
		return "<span style=\"font-family:"+fontName+"; font-size:"+(fontSize + d)+"em\">"+((o == null) ? "&nbsp;" : escape(o)) + "</span>";
	}

	@Override
	public void fillViewer() {
		if (viewer != null) {
			// The preview is built without a progress indicator.
			viewer.setHTML(createHTML(true, null));
		}
	}

	@Override
	protected String prepare(IntegratedTable table, IntegratedColumn c, Object object, int row, int column) {
		String s;

		// The column's own Swing renderer is asked for an unselected, unfocused component, so the
		// exported text and alignment follow what the table shows.
		Component renderer = c.getCellRenderer().getTableCellRendererComponent(table.getTable(), object, false, false, row,
				column);

		if (object instanceof Boolean) {
			// Booleans become localized yes or no text instead of the renderer's output.
			s = object == null ? "" : ((Boolean) object).booleanValue() ? TableBundle.getString("TABLE_BOOLEAN_YES")
					: TableBundle.getString("TABLE_BOOLEAN_NO");
		}
		else
		if (renderer instanceof JLabel) {
			s = ((JLabel)renderer).getText();
		}
		else
		if (object instanceof JLabel) {
			s = ((JLabel)object).getText();
		}
		else
		if (object == null) {
			s = null;
		} else {
			s = object.toString();

			// Text starting with "javax." is dropped, and insert then turns the resulting null
			// into a non-breaking space.
			if (s.startsWith("javax.")) {
				s = null;
			}
		}
		
		if (object instanceof Number || object instanceof  Date) {
			// Spaces inside numbers and dates become non-breaking, so a value such as "1 234" is
			// not wrapped across lines.
			s = s.replace(" ", "\u00a0");
		}
		
		s = insert(s);
		
		if (renderer instanceof JLabel) {
			// Only CENTER and RIGHT are mapped; every other alignment value falls back to left.
			switch (((JLabel)renderer).getHorizontalAlignment()) {
				case JLabel.CENTER:
					s = "<td style=\"text-align: center;\">" + s + "</td>";
					break;
				case JLabel.RIGHT:
					s = "<td style=\"text-align: right;\">" + s + "</td>";
					break;
				default:
					s = "<td style=\"text-align: left;\">" + s + "</td>";
					break;
			}
		} else {
			s = "<td style=\"text-align: left;\">" + s + "</td>";
		}
		
		return s;
	}

	@Override
	public void setSelectionUsed(boolean selectionUsed) {
		super.setSelectionUsed(selectionUsed);

		fillViewer();
	}

	@Override
	public void setVisibleColumns(List<IntegratedColumn> columns) {
		super.setVisibleColumns(columns);

		settings.setSumEnabled(hasSum);

		fillViewer();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The panel is deinitialized before the preview is rebuilt from the stored settings.
		settings.deinitialize();
		
		fillViewer();
	}

	@Override
	public void write(String path) throws Exception {
		// The finally block clears and closes this progress indicator whether the save succeeds or
		// fails.
		ProgressInterface p = StatusBar.getInstance().progress();
		p.setMessage(TableBundle.getString("TABLE_SAVER_SAVE_FILE") + ": " + path);
		
		try {
			// The whole document is built in memory before the file is opened, so an error while
			// rendering leaves no file behind.
			String html = createHTML(false, p);
			try (FileOutputStream fo = new FileOutputStream(path);
					OutputStreamWriter out = new OutputStreamWriter(fo, "UTF-8");) {
				out.write(html);

				out.close();
			}
			
			p.setMessage(TableBundle.getString("TABLE_SAVER_SAVE_FILE_SUCCESS"));
		} finally {
			p.clear();
			p.close();
		}
	}

}
