/*
 * Defines the PRODUCT_MOVEMENT table for the store module and keeps it current across schema
 * versions. build declares the table and registers a sub-structure, afterRepair adds indexes, and
 * convert runs a chain of version-gated migrations that share one result flag.
 * installSampleStructure and installSampleData seed one text column and seven demo movements with
 * generated products. updateValues then recomputes each demo movement's sums and paid flag from
 * its items. clearTransactionalData deletes the movement rows that match a condition supplied by
 * the caller.
 */
package net.norvoto.ws3.store;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.ItemMapper;
import net.norvoto.ws.item.logic.MasterItemLogic;
import net.norvoto.ws.item.logic.SettingsLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.units.TaxRate;

/**
 * Describes one versioned data structure, keyed "store", whose schema, migrations and sample
 * content the base class drives through the overridden hooks below.
 */
public final class StoreDataStructure extends AbstractDataStructure {

	/**
	 * Schema version this code produces; getVersion returns it and convert passes it to logError.
	 * Every migration threshold in convert, up to 3.413, lies below it.
	 */
	public static final BigDecimal VERSION = new BigDecimal( "3.415" );
	
	public StoreDataStructure() {
	}
	
	/**
	 * Registers the attachment sub-structure first, then declares PRODUCT_MOVEMENT with the
	 * localized STORE_MOVEMENT label as its display name.
	 */
	@Override
	public void build() {
		
		// sub-structures
		this.registerSubStructure( StoreAttachementDataStructure.class );
				
		// table
		this.addTable( new Table( "PRODUCT_MOVEMENT", null, StoreBundle.getString("STORE_MOVEMENT") ) {
			
			// Declares the columns in the order they are added. Money amounts use DECIMAL(13,4);
			// state and flag columns are SMALLINT with a default of 0, so rows inserted without
			// them start as state 0 and unpaid.
			@Override
			public void initialize() {
							
				// The key is an identity column the database fills, so inserts must leave it out;
				// the Movement entities stored later get their ids from it.
				this.addField( new Field( "PRODUCT_MOVEMENT_ID" , "INTEGER" , "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY" ) );
				this.addField( new Field( "TYPE" , "INTEGER" ) );
				this.addField( new Field( "OWNER_ID" , "INTEGER" ) );
				this.addField( new Field( "STATE" , "SMALLINT NOT NULL DEFAULT 0" ) );
				this.addField( new Field( "RETURN_ID" , "INTEGER" ) );
				// INVOICED and the later PAYED are SMALLINT flags with a default of 0.
				// updateValues and the 3.41 migration use 1 to mark a movement as paid.
				this.addField( new Field( "INVOICED" , "SMALLINT NOT NULL DEFAULT 0" ) );
				this.addField( new Field( "INVOICE_ID" , "INTEGER" ) );
				this.addField( new Field( "CREATION_TIME" , "TIMESTAMP" ) );
				this.addField( new Field( "COMPLETION_TIME" , "TIMESTAMP" ) );
				this.addField( new Field( "COMPLETER" , "INTEGER" ) );
				this.addField( new Field( "DEADLINE" , "TIMESTAMP" ) );
				this.addField( new Field( "CLOSING_TIME" , "TIMESTAMP" ) );
				this.addField( new Field( "CLOSER" , "INTEGER" ) );
				this.addField( new Field( "CANCELLATION_TIME" , "TIMESTAMP" ) );
				this.addField( new Field( "CANCELLER" , "INTEGER" ) );
				this.addField( new Field( "CUSTOMER_ID" , "INTEGER" ) );
				this.addField( new Field( "PAYED" , "SMALLINT NOT NULL DEFAULT 0" ) );
				this.addField( new Field( "PAYED_SUM" , "DECIMAL(13,4)" ) );
				this.addField( new Field( "PAYMENT_TIME" , "TIMESTAMP" ) );
				// NET_SUM and TAX_SUM are NOT NULL with a default of 0. Both the 3.413 migration
				// and updateValues can store negative values here.
				this.addField( new Field( "NET_SUM" , "DECIMAL(13,4)" , "NOT NULL DEFAULT 0" ) );
				this.addField( new Field( "TAX_SUM" , "DECIMAL(13,4)" , "NOT NULL DEFAULT 0" ) );
				this.addField( new Field( "DISCOUNT_RATE" , "DECIMAL(13,4)" ) );
				this.addField( new Field( "TAX_RATE_TYPE" , "INTEGER" ) );
				this.addField( new Field( "TAX_RATE" , "DECIMAL(13,4)" ) );
				this.addField( new Field( "DEPOSIT" , "DECIMAL(13,4)" ) );				
				this.addField( new Field( "NOTES" , "VARCHAR(10000)" ) );
				this.addField( new Field( "INTERNAL_NOTES" , "VARCHAR(1024)" ) );
			}
		});
	}
	
	/**
	 * Adds an ascending and a descending index on each of CUSTOMER_ID, OWNER_ID and RETURN_ID. The
	 * statements run in order, so if one throws, the exception propagates and the indexes after it
	 * are not created.
	 */
	@Override
	public void afterRepair() throws Exception {
		DatabaseQueryExecutor s = Database.getInstance().getQueryExecutor();
		s.executeUpdate( "CREATE INDEX PRODUCT_MOVEMENT_CUSTOMER_INDEX ON PRODUCT_MOVEMENT (CUSTOMER_ID)" );
		s.executeUpdate( "CREATE INDEX PRODUCT_MOVEMENT_CUSTOMER_INDEX_DESC ON PRODUCT_MOVEMENT (CUSTOMER_ID DESC)" );
		s.executeUpdate( "CREATE INDEX PRODUCT_MOVEMENT_OWNER_INDEX ON PRODUCT_MOVEMENT (OWNER_ID)" );
		s.executeUpdate( "CREATE INDEX PRODUCT_MOVEMENT_OWNER_INDEX_DESC ON PRODUCT_MOVEMENT (OWNER_ID DESC)" );
		s.executeUpdate( "CREATE INDEX RETURN_ID_INDEX ON PRODUCT_MOVEMENT (RETURN_ID)" );
		s.executeUpdate( "CREATE INDEX RETURN_ID_INDEX_DESC ON PRODUCT_MOVEMENT (RETURN_ID DESC)" );
	}
	
	/**
	 * Brings an existing table up to VERSION. Each block runs only when the stored version is
	 * non-zero and below its threshold, so a zero version skips them all. With a stored 3.3, the
	 * 3.2 and 3.3 blocks are skipped and the 3.4 through 3.413 blocks all run. A failing block
	 * logs its error and clears the result, but the blocks after it still run.
	 */
	@Override
	public boolean convert( Connection connection , BigDecimal version ) {

		// Starts true and is set to false by any failing step, so the caller sees false if at
		// least one migration failed.
		boolean r = true;

		// convert times to creation dates
		if ( version.compareTo( BigDecimal.ZERO ) != 0 && version.compareTo( new BigDecimal( "3.2" ) ) < 0 ) {
			try ( Statement s = connection.createStatement() ) {
				// Calendar.set(year, month, day) keeps the current time of day, so the cutoff
				// timestamp depends on the clock when the migration runs. Only rows whose
				// SYSTEM_CREATION_TIME is earlier than it are changed.
				Calendar c = Calendar.getInstance();
				c.set( 2014 , 6 , 28 );
				String ds = new Timestamp( c.getTime().getTime() ).toString();
				// Copies the system creation time into the creation, completion and closing
				// columns for rows older than the cutoff, overwriting any value already stored
				// there.
				s.executeUpdate( "UPDATE PRODUCT_MOVEMENT SET CREATION_TIME = SYSTEM_CREATION_TIME WHERE SYSTEM_CREATION_TIME<TIMESTAMP('" + ds + "')" );
				s.executeUpdate( "UPDATE PRODUCT_MOVEMENT SET COMPLETION_TIME = SYSTEM_CREATION_TIME WHERE SYSTEM_CREATION_TIME<TIMESTAMP('" + ds + "')" );
				s.executeUpdate( "UPDATE PRODUCT_MOVEMENT SET CLOSING_TIME = SYSTEM_CREATION_TIME WHERE SYSTEM_CREATION_TIME<TIMESTAMP('" + ds + "')" );
			} catch ( Exception e ) {
				logError( e , version , VERSION , "Det movement dates." );
				r = false;
			}
		}

		// add new privileges
		if ( version.compareTo( BigDecimal.ZERO ) != 0 && version.compareTo( new BigDecimal( "3.3" ) ) < 0 ) {
			try {
				// Grants the store privileges listed here as defaults. What "default" means is
				// decided by Privilege.addDefaultPrivileges.
				Privilege.addDefaultPrivileges( new Privilege[] {
					StorePrivilege.CANCEL_MOVEMENT,
					StorePrivilege.CREATE_MOVEMENT,
					StorePrivilege.DELETE_MOVEMENT,
					StorePrivilege.EDIT_CANCELLED_MOVEMENT,
					StorePrivilege.EDIT_CLOSED_MOVEMENT,
					StorePrivilege.EDIT_COMPLETED_MOVEMENT,
					StorePrivilege.EDIT_MOVEMENT_DATES,
					StorePrivilege.EDIT_OPENED_MOVEMENT,
					StorePrivilege.EDIT_BID_MOVEMENT,
					StorePrivilege.EDIT_PENDING_MOVEMENT,
					StorePrivilege.INTERNAL_NOTES,
					StorePrivilege.MODIFY_NO_OWNER,
					StorePrivilege.MODIFY_OTHERS,
					StorePrivilege.SEE_NO_OWNER,
					StorePrivilege.SEE_OTHERS,
					StorePrivilege.SET_OWNER_NO_OWNER,
					StorePrivilege.SET_OWNER_OTHERS,
					StorePrivilege.SET_OWNER_OWN } );
			} catch ( Exception e ) {
				logError( e , version , VERSION , "Set new privileges." );
				r = false;
			}
		}

		// set payed sum
		if ( version.compareTo( BigDecimal.ZERO ) != 0 && version.compareTo( new BigDecimal( "3.4" ) ) < 0 ) {
			try ( Statement s = connection.createStatement() ) {
				Calendar c = Calendar.getInstance();
				c.set( 2014 , 6 , 28 );
				String ds = new Timestamp( c.getTime().getTime() ).toString();
				// Sets PAYED_SUM to the gross total (NET_SUM + TAX_SUM), but only on CLOSED
				// movements created before the same kind of cutoff as the 3.2 step.
				s.executeUpdate( "UPDATE PRODUCT_MOVEMENT SET PAYED_SUM = NET_SUM + TAX_SUM WHERE STATE = " + MovementState.CLOSED.getId() + " AND SYSTEM_CREATION_TIME<TIMESTAMP('" + ds + "')" );
			} catch ( Exception e ) {
				logError( e , version , VERSION , "Set movement paid." );
				r = false;
			}
		}

		// set payed condition
		if ( version.compareTo( BigDecimal.ZERO ) != 0 && version.compareTo( new BigDecimal( "3.41" ) ) < 0 ) {
			try ( Statement s = connection.createStatement() ) {
				// Format's precision is the threshold below which an amount counts as zero. It is
				// embedded as a plain string so the SQL holds no exponent notation.
				String precision = Format.getPrecision().toPlainString();
				// Marks a row paid in one of two cases. The first is a CLOSED row that has no
				// PAYED_SUM or whose total is below the precision. The second is any row with a
				// PAYED_SUM and a total of at least the precision whose outstanding amount is
				// below the precision. With precision 0.01, a total of 120 and a PAYED_SUM of
				// 119.995, the outstanding amount is 0.005, so the row is marked paid.
				s.executeUpdate( "UPDATE PRODUCT_MOVEMENT SET PAYED = 1 WHERE ("
						+ "(PAYED_SUM IS NULL OR NET_SUM + TAX_SUM < " + precision + ") AND STATE = " + MovementState.CLOSED.getId()
						+ ") OR ((PAYED_SUM IS NOT NULL AND NET_SUM + TAX_SUM >= " + precision + ") AND (NET_SUM + TAX_SUM - PAYED_SUM) < " + precision + ")" );
			} catch ( Exception e ) {
				logError( e , version , VERSION , "Set paid field." );
				r = false;
			}
		}

		// notes length
		if ( version.compareTo( BigDecimal.ZERO ) != 0 && version.compareTo( new BigDecimal( "3.411" ) ) < 0 ) {
			try ( Statement s = connection.createStatement() ) {
				// Widens both note columns to 10000 characters. The two statements share one try,
				// so if the first throws, the second does not run.
				s.executeUpdate( "ALTER TABLE PRODUCT_MOVEMENT ALTER COLUMN NOTES SET DATA TYPE VARCHAR(10000)" );
				s.executeUpdate( "ALTER TABLE PRODUCT_MOVEMENT ALTER COLUMN INTERNAL_NOTES SET DATA TYPE VARCHAR(10000)" );
			} catch ( Exception e ) {
				logError( e , version , VERSION , "Increase notes length to 10 000." );
				r = false;
			}
		}

		// extend decimals 
		if ( version.compareTo( BigDecimal.ZERO ) != 0 && version.compareTo( new BigDecimal( "3.412" ) ) < 0 ) {
			// DataTableStructure decides which decimal columns to widen. Its boolean result is
			// ANDed into r, so a false result clears r without stopping the steps that follow.
			DataTable t = new DataTable( "PRODUCT_MOVEMENT" );
			r &= DataTableStructure.extendDecimalColumns( t );
		}

		// set incoming stock movements netsum negative
		if ( version.compareTo( BigDecimal.ZERO ) != 0 && version.compareTo( new BigDecimal( "3.413" ) ) < 0 ) {
			// Despite the block's heading, the ids are read without any filter, so every movement
			// gets its sums rewritten. All ids are collected first, and only then is the prepared
			// update run once per id on the same connection.
			try ( Statement s = connection.createStatement() ) {
				
				// query all movement ids
				Set<Integer> movements = new HashSet<Integer>();
				try ( ResultSet results = s.executeQuery( "SELECT PRODUCT_MOVEMENT_ID FROM PRODUCT_MOVEMENT" ) ) {
					while ( results.next() )
						movements.add( results.getInt( 1 ) );
				}
				
				// Parameters are net sum, tax sum, then the id. updateMovementSum fills and
				// executes them for one movement per call.
				try ( PreparedStatement ps = connection.prepareStatement( "UPDATE PRODUCT_MOVEMENT SET NET_SUM=?, TAX_SUM=? WHERE PRODUCT_MOVEMENT_ID=?" ) ) {
					for ( Integer id : movements )
						updateMovementSum( ps , id );
				}
			} catch ( Exception e ) {
				logError( e , version , VERSION , "Set incomming stock movements sum negative." );
				r = false;
			}
		}
	
		return r;
	}

	/**
	 * Sets one movement's NET_SUM and TAX_SUM to the negation of the reduced sums of the items
	 * linked to it. A reduced net of 50 is stored as -50. Any exception is logged here and not
	 * rethrown, so convert still counts the step as successful and moves on to the next id.
	 */
	private void updateMovementSum( PreparedStatement ps , Integer movementId ) {
		try {
			
			RecordConnection recordConnection = new RecordConnection( "PRODUCT_MOVEMENT" , movementId );
			BigDecimal netSum = ItemLogic.getReducedNetSum( recordConnection ).negate();
			BigDecimal taxSum = ItemLogic.getReducedTaxSum( recordConnection ).negate();
			
			ps.setBigDecimal( 1 , netSum );
			ps.setBigDecimal( 2 , taxSum );
			ps.setInt( 3 , movementId );

			ps.executeUpdate();
			
		} catch ( Exception e ) {
			Log.error( "Update product movement sum." , e );
		}
	}
	
	/**
	 * Stores one TEXT column on PRODUCT_MOVEMENT at order 0, using the localized STORE_DEF_COL_1
	 * name. It is not a list, has no default and no deadline, and has a null id so the entity
	 * handler stores it as new.
	 */
	@Override
	public void installSampleStructure() throws Exception {

		ResourceBundle bundle = StoreBundle.getResource();
		
		DataColumn c = new DataColumn();
		c.setTable( "PRODUCT_MOVEMENT" );
		int o = 0;
		c.setOrder( o++ );
		c.setColumnName( bundle.getString( "STORE_DEF_COL_1" ) );
		c.setType( DataColumnType.TEXT_TYPE );
		c.setList( false );
		c.setId( null );
		c.setDefaultValue( null );
		c.setDefaultDeadline( false );
		Database.getInstance().getEntityHandler().store( c );
	}

	/**
	 * Creates seven demo movements. Each one is stored before addProduct attaches its items,
	 * because addProduct links every item back to the movement through a RecordConnection. The
	 * sums set here are provisional, since updateValues overwrites them with values computed from
	 * the items.
	 */
	@Override
	public void installSampleData() throws Exception {

		// Every demo movement shares this creation date, 35 days before now. The product is
		// computed in long arithmetic so it cannot overflow int.
		Date created = new Date( System.currentTimeMillis() - 35L * 24 * 60 * 60 * 1000 );

		ResourceBundle bundle = StoreBundle.getResource();
		
		String pcs = bundle.getString( "STORE_DEF_PCS" );
		String volume = bundle.getString( "STORE_DEF_VOLUME" );
		String mass = bundle.getString("STORE_DEF_MASS");
		String length = bundle.getString("STORE_DEF_LENGTH");
		String pack = bundle.getString( "STORE_DEF_PACK" );
		
		// The closing-time calendar moves further back before each movement, by 2, 3, 1, 7, 5, 4
		// and 3 days in turn. This gives closing times 2, 5, 6, 13, 18, 22 and 25 days before now.
		Calendar c = Calendar.getInstance();
		c.add( Calendar.DAY_OF_YEAR , -2 );
		Movement m = new Movement();
		m.setCreated( created );
		// Math.random() is in [0,1), so the cast yields 0 to 4 and the customer id is 1 to 5. The
		// same formula is used for every demo movement.
		m.setCustomerId( (int) ( Math.random() * 5.0 ) + 1 );
		m.setType( MovementType.TAKE_IN );
		m.setState( MovementState.OPENED );
		m.setClosingTime( c.getTime() );
		m.setNetSum( BigDecimal.ZERO );
		m.setTaxSum( BigDecimal.ZERO );
		// Costs and prices come from the resource bundle, so every numeric bundle entry must parse
		// as a BigDecimal or the method throws.
		BigDecimal cost1 = new BigDecimal( bundle.getString( "STORE_DEF_1_PRODUCT_1_COST" ) );
		BigDecimal price1 = new BigDecimal( bundle.getString( "STORE_DEF_1_PRODUCT_1_PRICE" ) );
		BigDecimal cost2 = new BigDecimal( bundle.getString( "STORE_DEF_1_PRODUCT_2_COST" ) );
		BigDecimal price2 = new BigDecimal( bundle.getString( "STORE_DEF_1_PRODUCT_2_PRICE" ) );
		Database.getInstance().getEntityHandler().store( m );
		this.addProduct( m , bundle.getString( "STORE_DEF_1_PRODUCT_1" ) , pcs , cost1 , price1 );
		this.addProduct( m , bundle.getString( "STORE_DEF_1_PRODUCT_2" ) , pcs , cost2 , price2 );
	
		c.add( Calendar.DAY_OF_YEAR , -3 );
		m = new Movement();
		m.setCreated( created );
		m.setCustomerId( (int) ( Math.random() * 5.0 ) + 1 );
		m.setType( MovementType.TAKE_OUT );
		m.setState( MovementState.OPENED );
		m.setClosingTime( c.getTime() );
		m.setNetSum( BigDecimal.ZERO );
		m.setTaxSum( BigDecimal.ZERO );
		cost1 = new BigDecimal( bundle.getString( "STORE_DEF_2_PRODUCT_1_COST" ) );
		price1 = new BigDecimal( bundle.getString( "STORE_DEF_2_PRODUCT_1_PRICE" ) );
		cost2 = new BigDecimal( bundle.getString( "STORE_DEF_2_PRODUCT_2_COST" ) );
		price2 = new BigDecimal( bundle.getString( "STORE_DEF_2_PRODUCT_2_PRICE" ) );
		// For the outgoing movements, the provisional net sum is the total of the two selling
		// prices.
		m.setNetSum( price1.add( price2 ) );
		Database.getInstance().getEntityHandler().store( m );
		this.addProduct( m , bundle.getString( "STORE_DEF_2_PRODUCT_1" ) , volume , cost1 , price1 );
		this.addProduct( m , bundle.getString( "STORE_DEF_2_PRODUCT_2" ) , mass , cost2 , price2 );
	
		c.add( Calendar.DAY_OF_YEAR , -1 );
		m = new Movement();
		m.setCreated( created );
		m.setCustomerId( (int) ( Math.random() * 5.0 ) + 1 );
		m.setType( MovementType.TAKE_OUT );
		m.setState( MovementState.CLOSED );
		m.setClosingTime( c.getTime() );
		m.setNetSum( BigDecimal.ZERO );
		m.setTaxSum( BigDecimal.ZERO );
		cost1 = new BigDecimal( bundle.getString( "STORE_DEF_3_PRODUCT_1_COST" ) );
		price1 = new BigDecimal( bundle.getString( "STORE_DEF_3_PRODUCT_1_PRICE" ) );
		cost2 = new BigDecimal( bundle.getString( "STORE_DEF_3_PRODUCT_2_COST" ) );
		price2 = new BigDecimal( bundle.getString( "STORE_DEF_3_PRODUCT_2_PRICE" ) );
		m.setNetSum( price1.add( price2 ) );
		Database.getInstance().getEntityHandler().store( m );
		this.addProduct( m , bundle.getString( "STORE_DEF_3_PRODUCT_1" ) , pcs , cost1 , price1 );
		this.addProduct( m , bundle.getString( "STORE_DEF_3_PRODUCT_2" ) , pcs , cost2 , price2 );
				
		c.add( Calendar.DAY_OF_YEAR , -7 );
	    m = new Movement();
	    m.setCreated( created );
	    m.setCustomerId( (int) ( Math.random() * 5.0 ) + 1 );
	    m.setType( MovementType.TAKE_OUT );
	    m.setState( MovementState.COMPLETED );
	    m.setClosingTime( c.getTime() );
	    m.setNetSum( BigDecimal.ZERO );
	    m.setTaxSum( BigDecimal.ZERO );
	    cost1 = new BigDecimal( bundle.getString( "STORE_DEF_4_PRODUCT_1_COST" ) );
	    price1 = new BigDecimal( bundle.getString( "STORE_DEF_4_PRODUCT_1_PRICE" ) );
	    // Single-product movements start with the product's cost as their net sum, which
	    // updateValues later replaces.
	    m.setNetSum( cost1 );
	    Database.getInstance().getEntityHandler().store( m );
	    this.addProduct( m , bundle.getString( "STORE_DEF_4_PRODUCT_1" ) , length , cost1 , price1 );
	    
		c.add( Calendar.DAY_OF_YEAR , -5 );
		m = new Movement();
		m.setCreated( created );
		m.setCustomerId( (int) ( Math.random() * 5.0 ) + 1 );
		m.setType( MovementType.TAKE_IN );
		m.setState( MovementState.COMPLETED );
		m.setClosingTime( c.getTime() );
		m.setNetSum( BigDecimal.ZERO );
		m.setTaxSum( BigDecimal.ZERO );
		m.setTaxSum( BigDecimal.ZERO );
		cost1 = new BigDecimal( bundle.getString( "STORE_DEF_5_PRODUCT_1_COST" ) );
		price1 = new BigDecimal( bundle.getString( "STORE_DEF_5_PRODUCT_1_PRICE" ) );
	    m.setNetSum( cost1 );
		Database.getInstance().getEntityHandler().store( m );
		this.addProduct( m , bundle.getString( "STORE_DEF_5_PRODUCT_1" ) , pcs , cost1 , price1 );

		c.add( Calendar.DAY_OF_YEAR , -4 );
		m = new Movement();
		m.setCreated( created );
		m.setCustomerId( (int) ( Math.random() * 5.0 ) + 1 );
		m.setType( MovementType.TAKE_OUT );
		m.setState( MovementState.OPENED );
		m.setClosingTime( c.getTime() );
		m.setNetSum( BigDecimal.ZERO );
		m.setTaxSum( BigDecimal.ZERO );
		cost1 = new BigDecimal( bundle.getString( "STORE_DEF_6_PRODUCT_1_COST" ) );
		price1 = new BigDecimal( bundle.getString( "STORE_DEF_6_PRODUCT_1_PRICE" ) );
		cost2 = new BigDecimal( bundle.getString( "STORE_DEF_6_PRODUCT_2_COST" ) );
		price2 = new BigDecimal( bundle.getString( "STORE_DEF_6_PRODUCT_2_PRICE" ) );
		m.setNetSum( price1.add( price2 ) );
		Database.getInstance().getEntityHandler().store( m );
		this.addProduct( m , bundle.getString( "STORE_DEF_6_PRODUCT_1" ) , pcs , cost1 , price1 );
		this.addProduct( m , bundle.getString( "STORE_DEF_6_PRODUCT_2" ) , pcs , cost2 , price2 );

		c.add( Calendar.DAY_OF_YEAR , -3 );
		m = new Movement();
		m.setCreated( created );
		m.setCustomerId( (int) ( Math.random() * 5.0 ) + 1 );
		m.setType( MovementType.TAKE_IN );
		m.setState( MovementState.CLOSED );
		m.setClosingTime( c.getTime() );
		m.setNetSum( BigDecimal.ZERO );
		m.setTaxSum( BigDecimal.ZERO );
		cost1 = new BigDecimal( bundle.getString( "STORE_DEF_7_PRODUCT_1_COST" ) );
		price1 = new BigDecimal( bundle.getString( "STORE_DEF_7_PRODUCT_1_PRICE" ) );
		m.setNetSum( cost1 );

		Database.getInstance().getEntityHandler().store( m );
		this.addProduct( m , bundle.getString( "STORE_DEF_7_PRODUCT_1" ) , pack , cost1 , price1 );

		// Runs only after every movement and item exists, because it derives sums, paid flags and
		// item timestamps from the stored rows.
		this.updateValues();
	}

	/**
	 * Creates and stores a new master product with a random seven-character item number, then
	 * stores one completed item from it linked to the movement. The direction follows the movement
	 * type: TAKE_IN gives INWARD and every other type gives OUTWARD.
	 */
	private void addProduct( Movement m , String name , String unit , BigDecimal cost , BigDecimal price ) throws Exception {
		
		MasterItem master = new MasterItem();
		master.type = ItemType.PRODUCT;
		master.stockControl = SettingsLogic.isStockManagement();
		master.itemNumber = StringUtils.generateReadSafeRandomString( 7 ).toUpperCase();
		master.name = name;
		master.unit = unit;
		master.costPrice.netPrice = cost;
		master.costPrice.taxRate = TaxRate.getDefaultTaxRate();
		master.sellingPrice.netPrice = price;
		master.sellingPrice.taxRate = TaxRate.getDefaultTaxRate();
		// Stock quantity is a random value in [0,20) rounded half up, so it is a whole number from
		// 0 to 20.
		master.quantity = BigDecimal.valueOf( Math.random() * 20.0 ).setScale( 0 , RoundingMode.HALF_UP );

		MasterItemLogic.store(master);

		Item i = ItemMapper.createItemFromMaster( master ,  m.getType() == MovementType.TAKE_IN ? ItemDirection.INWARD : ItemDirection.OUTWARD );
		i.masterItemId = master.getId(); // from master item
		i.state = ItemState.COMPLETED;
		i.setId( null );// to insert
	    // The item quantity is drawn from [1,21) and rounded half up, so it is 1 to 21. A draw of
	    // 20.6 rounds to 21.
	    i.quantity = BigDecimal.valueOf( Math.random() * 20.0 + 1.0 ).setScale( 0 , RoundingMode.HALF_UP );
	    i.connection = new RecordConnection( m );
	    i.direction = m.getType() == MovementType.TAKE_IN ? ItemDirection.INWARD : ItemDirection.OUTWARD;

		// for movement logic
	    if ( i.direction == ItemDirection.OUTWARD ) {
			i.quantity = i.quantity.negate();
	    	i.price.netPrice = i.sellingPrice.netPrice;
	    	i.price.taxRate = i.sellingPrice.taxRate;
	    	i.price.discountRate = i.sellingPrice.discountRate;
	    } else if (i.direction == ItemDirection.INWARD ) {
	    	i.price.netPrice = i.costPrice.netPrice;
	    	i.price.taxRate = i.costPrice.taxRate;
	    	i.price.discountRate = BigDecimal.ZERO;
	    }

	    ItemLogic.store(i);
	}

	/**
	 * Finishes the sample data. It copies CREATION_TIME into SYSTEM_CREATION_TIME for every
	 * movement, then recalculates each one's sums and paid flag from its items and stamps its
	 * items. The first exception ends the whole pass and is only logged.
	 */
	private void updateValues() {
		try {
			Database.getInstance().getQueryExecutor().executeUpdate( "UPDATE PRODUCT_MOVEMENT SET SYSTEM_CREATION_TIME=CREATION_TIME" );
			// Reads every movement id with its state through queryWithRetry. If that yields null,
			// the method returns without changing any movement.
			Map<Integer,MovementState> result = Database.getInstance().queryWithRetry( "Update values." , () -> {
				Map<Integer,MovementState> map = new HashMap<>();
				try ( Statement st = Database.getInstance().createStatement() ; ResultSet r = st.executeQuery( "SELECT PRODUCT_MOVEMENT_ID, STATE FROM PRODUCT_MOVEMENT" ) ) {
					while ( r.next() )
						map.put( r.getInt( "PRODUCT_MOVEMENT_ID" ) , MovementState.STATES.get( r.getInt( "STATE" ) ) );
				}
				return map;
			});
			if ( result == null )
				return;
			// One Movement instance is reused. Each pass sets its id and reloads it, so no field
			// carries over from the previous movement.
			Movement w = new Movement();
			for ( Map.Entry<Integer,MovementState> e : result.entrySet() ) {
				w.setId( e.getKey() );
				Database.getInstance().getEntityHandler().load( w );
				
				boolean paid = false;
				BigDecimal netSum = BigDecimal.ZERO;
				BigDecimal taxSum = BigDecimal.ZERO;
				
				RecordConnection c = new RecordConnection( "PRODUCT_MOVEMENT" , e.getKey() );
				netSum = netSum.add( ItemLogic.getReducedNetSum( c ) );
				taxSum = taxSum.add( ItemLogic.getReducedTaxSum( c ) );
				
				// OPENED and COMPLETED movements are paid with a probability of 0.6, CLOSED
				// movements always, and any other state never.
				if ( e.getValue() == MovementState.OPENED || e.getValue() == MovementState.COMPLETED ) {
					if ( Math.random() < 0.6 )
						paid = true;
				} else if( e.getValue() == MovementState.CLOSED ) {
					paid = true;
				}
				
				// set negative for incoming type
				if ( w.type == MovementType.TAKE_IN ) {
					w.setNetSum( netSum.abs().negate() );
					w.setTaxSum( taxSum.abs().negate() );
				} else {
					w.setNetSum( netSum.abs() );
					w.setTaxSum( taxSum.abs() );
				}
				
				w.setPaid( paid );
				Database.getInstance().getEntityHandler().store( w );
				
				// update creation time of the items and transaction time of the outgoing items
				String time = new Timestamp( System.currentTimeMillis() ).toString();
				RecordConnection connection = new RecordConnection( w );
				String connectionCondition = connection.getCondition();
				// Both updates are limited by the movement's record-connection condition. Items
				// get the current time as their creation time, and then only the outward items
				// copy that value into TRANSACTION_TIME. That is why the two updates must run in
				// this order.
				Database.getInstance().getQueryExecutor().executeUpdate( "UPDATE ITEM SET SYSTEM_CREATION_TIME=TIMESTAMP('"+time+"') WHERE " + connectionCondition );
				Database.getInstance().getQueryExecutor().executeUpdate( "UPDATE ITEM SET TRANSACTION_TIME=SYSTEM_CREATION_TIME WHERE " + connectionCondition + " AND DIRECTION=" + ItemDirection.OUTWARD.getId() );
			}
		} catch ( Exception e ) {
			Log.error( "Update sums." , e );
		}
	}
	
	/**
	 * Identifies this structure as "store" to the base class.
	 */
	@Override
	public String getKey() {
		return "store";
	}

	@Override
	public BigDecimal getVersion() {
		return VERSION;
	}

	/**
	 * The condition is appended after WHERE as raw SQL text, so the caller must pass a complete,
	 * valid predicate on PRODUCT_MOVEMENT columns.
	 */
	@Override
	public void clearTransactionalData( String condition ) throws Exception {
		Database.getInstance().getQueryExecutor().executeUpdate( "DELETE FROM PRODUCT_MOVEMENT WHERE " + condition );
	}

}
