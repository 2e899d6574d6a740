/*
 * Walks a JDBC ResultSet row by row and turns each row into a new instance of the return type,
 * filled by the Transcriber. hasNext and next share the rowFetched flag, so a row already fetched
 * by hasNext is consumed by the next call to next and is not skipped. scroll sets the same flag
 * after absolute positioning. The return type and the transcriber must be set before next is
 * called, and close releases both the statement and the result set.
 */
package quarotra.co.component;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.NoSuchElementException;

import quarotra.co.component.core.Transcriber;
import quarotra.co.component.vo.ControlBreakAware;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResultSetCursor<VO>  implements Cursor<VO>{
	/**
	 * This is true while the ResultSet sits on a row that next has not yet returned.
	 */
	private boolean rowFetched ;
	private ResultSet resultSet ;
	private Class returnType;
	private Transcriber transcriber;

	protected static Log log = LogFactory.getLog(ResultSetCursor.class);
	/**
	 * Set to true only when the return type's instance is ControlBreakAware; otherwise it stays
	 * null.
	 */
	Boolean controlBreakRequired;

	public ResultSetCursor(){

	}
	public ResultSetCursor(ResultSet rs){
		resultSet = rs;
	}
	
	public void close() {
		try {
			// getStatement runs before the ResultSet is closed, because JDBC throws SQLException
			// when it is called on a closed ResultSet.
			resultSet.getStatement().close();
			resultSet.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean hasNext() {
		// Calling hasNext again does not advance, so calling it twice in a row skips no row.
		if(rowFetched){
			return true;
		}else {
			try {
				rowFetched =  resultSet.next();
				return rowFetched;
			} catch (SQLException e) {
				log.error(e);
				throw new RuntimeException(e);
			}
		}
		
	}

	public VO next() {
		try {
			// When hasNext was not called first, next advances the ResultSet itself.
			if(!rowFetched){
				if(!resultSet.next()){
					throw new NoSuchElementException("行の終わりに達しました。");
				}
			}
			// Clearing the flag makes the following hasNext or next move on to the next row.
			rowFetched = false;

			// Needs an accessible no-argument constructor on the return type and a non-null
			// transcriber.
			VO o = (VO) getReturnType().newInstance();
			transcriber.transcribe(o, resultSet);
			return  o ;
		} catch (NoSuchElementException e) {
			// Rethrown as it is, so the caller sees NoSuchElementException and not a
			// RuntimeException wrapper.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public boolean scroll(int row) {
		try {
			// JDBC numbers rows from 1, and negatives count back from the end. scroll(0) moves
			// before the first row and returns false, so the next hasNext fetches row 1.
			boolean scrolled = resultSet.absolute(row);
			rowFetched=scrolled;//行に移れた場合はこの時点でフェッチ済みの状態。
			return scrolled;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		
	}
	public ResultSet getResultSet() {
		return resultSet;
	}
	public void setResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}
	public Class getReturnType() {
		return returnType;
	}
	public void setReturnType(Class returnType) {
		this.returnType = returnType;
		try {
			// Creates a throwaway instance only to test its type, so the class must be
			// instantiable here already.
			if(returnType.newInstance() instanceof ControlBreakAware){
				
				controlBreakRequired=true;
			}
		} catch (InstantiationException e) {
			throw new RuntimeException("インスタンス化不可:"+returnType,e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("インスタンス化不可:"+returnType,e);
		}
	}
	public void setTranscriber(Transcriber transcriber) {
		this.transcriber = transcriber;
	}

	
	
	
}
