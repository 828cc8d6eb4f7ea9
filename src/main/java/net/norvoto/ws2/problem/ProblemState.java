package net.norvoto.ws2.problem;

/**
 * Problem record state, stored in the database by its numeric id.
 */
public enum ProblemState {
    
    NORMAL      (0),
    CANCELLED   (1);
    
    //Belső mezők
    private final int id;
    
    /**
     * Konstruktor
     * 
     * @param id 
     */
    ProblemState( int id ) {
        
        this.id = id;
        
    } 
    
    
    /**
     * Az azonosító visszaadása
     * 
     * @return 
     */
    public int getId() {
        
        return id;
        
    }
    
    
    /**
     * Statikus metódus, a paraméterként megadott azonosítóhoz tartozó objektum 
     * visszaadására
     * 
     * @param id
     * @return 
     */
    public static ProblemState valueOf( Integer id ) {
        
        // A null id yields null rather than throwing, so callers can pass a nullable database
        // column straight in.
        if ( id == null )
            return null;
        
        for ( ProblemState state : values() ) {
            
            // Compares the stored id, not the ordinal, so reordering the constants does not change
            // the mapping.
            if ( id == state.id )
                return state;
            
        }
        
        // Unknown ids also yield null; the two-argument overload turns this into a caller-chosen
        // default.
        return null;
        
    }
    
    
    /**
     * Statikus metódus, ahol az alap értéket is ki kell adjuk
     * 
     * @param id
     * @param defaultState
     * @return 
     */
    public static ProblemState valueOf( Integer id, ProblemState defaultState ) {
        
        ProblemState state = valueOf( id );
        
        return state == null ? defaultState : state;
        
    }
    
    
    /**
     * Id osztályfüggvény
     * 
     * @param state
     * @param defaultState
     * @return 
     */
    public static Integer idOf( ProblemState state, ProblemState defaultState ) {
        
        // Falls back to the default's id, and returns null only when both the state and the
        // default are null.
        return state == null ? ( defaultState == null ? null : Integer.valueOf(defaultState.getId()) ) : Integer.valueOf(state.getId());
        
    }
    
}
