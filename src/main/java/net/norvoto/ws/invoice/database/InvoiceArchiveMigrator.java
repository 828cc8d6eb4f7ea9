package net.norvoto.ws.invoice.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Objects;

/**
 * Egyszeri migráció az INVOICE_ARCHIVE táblába.
 * <p>
 * A művelet végén az INVOICE.ARCHIVE oszlop megszűnik.
 */
public final class InvoiceArchiveMigrator {
	/** Privát konstruktor. */
	private InvoiceArchiveMigrator() {
	}

	/**
	 * Átmásolja az adatokat, ellenőrzi a teljességet és eltávolítja az INVOICE.ARCHIVE oszlopot.
	 *
	 * @param connection Aktív JDBC kapcsolat.
	 * @throws SQLException Ha a migráció bármely lépése sikertelen.
	 */
	public static void migrateInvoiceArchive(final Connection connection) throws SQLException {
		Objects.requireNonNull(connection, "connection");

		// Remembered so the finally block only restores auto-commit when this method turned it
		// off.
		final boolean originalAutoCommit = connection.getAutoCommit();
		Savepoint savepoint = null;
		Throwable thrown = null;

		try {
			if (originalAutoCommit) {
				connection.setAutoCommit(false);
			} else {
				// With a caller-owned transaction, the savepoint lets a failure undo just this
				// migration without ending the caller's transaction.
				savepoint = connection.setSavepoint("MIGRATE_INVOICE_ARCHIVE");
			}

			// 1) Exkluzív lock mindkét táblára migrációs ablak alatt
			try (final Statement st = connection.createStatement()) {
				// Both tables stay locked until commit or rollback, so no rows can change between
				// the copy, the checks and the column drop.
				st.execute("LOCK TABLE INVOICE IN EXCLUSIVE MODE");
				st.execute("LOCK TABLE INVOICE_ARCHIVE IN EXCLUSIVE MODE");
			}

			// 2) Idempotencia vizsgálat: nincs duplikált INVOICE_ID az új táblában
			if (exists(connection,
					"""
					SELECT 1
					FROM INVOICE_ARCHIVE A
					JOIN INVOICE I ON I.INVOICE_ID = A.INVOICE_ID
					WHERE I.ARCHIVE IS NOT NULL
					GROUP BY A.INVOICE_ID
					HAVING COUNT(*) > 1
					FETCH FIRST 1 ROW ONLY
					""")) {
				throw new SQLException("Az INVOICE_ARCHIVE táblában ugyanahhoz az INVOICE_ID-hoz több sor tartozik.");
			}

			// 3) Hiányzó sorok pótlása
			try (final PreparedStatement ps = connection.prepareStatement(
					"""
					UPDATE INVOICE_ARCHIVE A
					SET ARCHIVE = (
					        SELECT I.ARCHIVE
					        FROM INVOICE I
					        WHERE I.INVOICE_ID = A.INVOICE_ID
					  )
					WHERE A.ARCHIVE IS NULL
					  AND EXISTS (
					        SELECT 1
					        FROM INVOICE I
					        WHERE I.INVOICE_ID = A.INVOICE_ID
					          AND I.ARCHIVE IS NOT NULL
					  )
					""")) {
				ps.executeUpdate();
			}
			try (final PreparedStatement ps = connection.prepareStatement(
					"""
					INSERT INTO INVOICE_ARCHIVE (INVOICE_ID, ARCHIVE)
					SELECT I.INVOICE_ID, I.ARCHIVE
					FROM INVOICE I
					WHERE I.ARCHIVE IS NOT NULL
					  AND NOT EXISTS (
					        SELECT 1
					        FROM INVOICE_ARCHIVE A
					        WHERE A.INVOICE_ID = I.INVOICE_ID
					  )
					""")) {
				ps.executeUpdate();
			}

			// 4) Teljesség ellenőrzés: minden nem-null ARCHIVE tartalom átkerült
			if (exists(connection,
					"""
					SELECT 1
					FROM INVOICE I
					WHERE I.ARCHIVE IS NOT NULL
					  AND NOT EXISTS (
					        SELECT 1
					        FROM INVOICE_ARCHIVE A
					        WHERE A.INVOICE_ID = I.INVOICE_ID
					          AND A.ARCHIVE IS NOT NULL
					  )
					FETCH FIRST 1 ROW ONLY
					""")) {
				throw new SQLException("Nem minden ARCHIVE tartalom került át az INVOICE_ARCHIVE táblába.");
			}

			// 5) Darabszám ellenőrzés
			final long sourceCount = scalarLong(connection,
					"SELECT COUNT(*) FROM INVOICE WHERE ARCHIVE IS NOT NULL");
			final long targetCount = scalarLong(connection,
					"""
					SELECT COUNT(*)
					FROM INVOICE_ARCHIVE A
					WHERE A.ARCHIVE IS NOT NULL
					  AND EXISTS (
					        SELECT 1
					        FROM INVOICE I
					        WHERE I.INVOICE_ID = A.INVOICE_ID
					          AND I.ARCHIVE IS NOT NULL
					  )
					""");

			if (sourceCount != targetCount) {
				throw new SQLException("Darabszám-ellenőrzés sikertelen. Forrás: "
						+ sourceCount + ", cél: " + targetCount);
			}

			// 6) Végső duplikáció check a célber
			if (exists(connection,
					"""
					SELECT 1
					FROM INVOICE_ARCHIVE A
					JOIN INVOICE I ON I.INVOICE_ID = A.INVOICE_ID
					WHERE I.ARCHIVE IS NOT NULL
					GROUP BY A.INVOICE_ID
					HAVING COUNT(*) > 1
					FETCH FIRST 1 ROW ONLY
					""")) {
				throw new SQLException("A migráció után duplikált INVOICE_ID található az INVOICE_ARCHIVE táblában.");
			}

			// 7) Oszlop eltávolítása
			try (final Statement st = connection.createStatement()) {
				// Runs last, after every check, since dropping the column discards the source
				// data.
				st.execute("ALTER TABLE INVOICE DROP COLUMN ARCHIVE RESTRICT");
			}

			// Commit only when this method opened the transaction; otherwise the caller decides
			// the outcome.
			if (originalAutoCommit) {
				connection.commit();
			} else if (savepoint != null) {
				connection.releaseSavepoint(savepoint);
			}
		} catch (final SQLException | RuntimeException ex) {
			thrown = ex;
			try {
				if (originalAutoCommit) {
					connection.rollback();
				} else if (savepoint != null) {
					connection.rollback(savepoint);
				}
			} catch (final SQLException rollbackEx) {
				ex.addSuppressed(rollbackEx);
			}
			throw ex;
		} finally {
			if (originalAutoCommit) {
				try {
					connection.setAutoCommit(true);
				} catch (final SQLException restoreEx) {
					// A restore failure is thrown only when nothing else failed, so it never hides
					// the migration error.
					if (thrown == null) {
						throw restoreEx;
					}
					thrown.addSuppressed(restoreEx);
				}
			}
		}
	}

	/**
	 * Segédmetódus egyszerű létezés-lekérdezéshez.
	 *
	 * @param connection Aktív JDBC kapcsolat.
	 * @param sql Lekérdezés.
	 * @return {@code true}, ha legalább egy sor visszaadódott,
	 *         egyébként {@code false}.
	 * @throws SQLException JDBC hiba esetén.
	 */
	private static boolean exists(final Connection connection, final String sql) throws SQLException {
		try (final Statement st = connection.createStatement();
				final ResultSet rs = st.executeQuery(sql)) {
			return rs.next();
		}
	}

	/**
	 * Segédmetódus egyetlen egész érték lekérdezéséhez.
	 *
	 * @param connection Aktív JDBC kapcsolat.
	 * @param sql Lekérdezés, amelynek első oszlopa egész szám.
	 * @return Lekérdezett érték.
	 * @throws SQLException JDBC hiba esetén.
	 */
	private static long scalarLong(final Connection connection, final String sql) throws SQLException {
		try (final Statement st = connection.createStatement();
				final ResultSet rs = st.executeQuery(sql)) {
			// An empty result is an error rather than zero, so a count query that returns no row
			// cannot pass the comparison.
			if (!rs.next()) {
				throw new SQLException("A lekérdezés nem adott vissza sort: " + sql);
			}
			return rs.getLong(1);
		}
	}
}
