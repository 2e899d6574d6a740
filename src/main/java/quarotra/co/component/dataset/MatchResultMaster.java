/*
 * Wraps a list of match results as an iterator over its own copy, so later changes to the caller's
 * list do not affect iteration. It also keeps a count that starts at the list size.
 */
package quarotra.co.component.dataset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MatchResultMaster<LEFT,RIGHT> implements Iterator<MatchResult<LEFT,RIGHT>> {

    private Iterator<MatchResult<LEFT,RIGHT>> matchResults = null;
    private int size;


    public MatchResultMaster(List<MatchResult<LEFT,RIGHT>> matchResults ) {
        this.matchResults = new ArrayList<MatchResult<LEFT,RIGHT>>(matchResults).iterator();
        this.size = matchResults.size();
    }


    public boolean hasNext() {
        return matchResults.hasNext();
    }

    public MatchResult<LEFT, RIGHT> next() {
        if ( !hasNext() ) {
            // Returns null instead of throwing NoSuchElementException once exhausted, so callers
            // can loop until null.
            return null;
        }
        return matchResults.next();
    }

    public void remove() {
        matchResults.remove();
        // The count drops only on remove, not on next, so it tracks entries not removed rather
        // than entries left to visit.
        size--;

    }

    public int size() {
        return size;
    }
    
}
