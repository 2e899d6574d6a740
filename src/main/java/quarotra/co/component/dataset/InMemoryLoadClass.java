/*
 * Supplies the functions that JoSQL queries built by InMemoryDataTable call: get to read a key
 * from a Map row, and max, sum, min and avg. Each aggregate ignores its argument's value. Instead
 * it reads the query's first select item to learn the column: a constant key inside the get call
 * for Map rows, or an accessor name for beans. It then walks the result rows the query holds and
 * converts each non-null value through its string form to BigDecimal. avg delegates to divide,
 * which fixes the precision and trims trailing zeros.
 */
package quarotra.co.component.dataset;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.josql.QueryResults;
import org.josql.expressions.Accessor;
import org.josql.expressions.ConstantExpression;
import org.josql.expressions.Function;
import org.josql.expressions.SelectItemExpression;
import org.josql.functions.AbstractFunctionHandler;

/**
 * JoSQL function handler holding the aggregates used by compute, and get for Map rows. The
 * aggregates read the column from the query's first select item, so the aggregate must be that
 * first item.
 */
public class InMemoryLoadClass extends AbstractFunctionHandler {
	/**
	 * Digits kept after the decimal point when avg divides.
	 */
	private static final int SCALE = 25;
	private static final String SCALE_FORMAT = "##0.#########################";

	/**
	 * get(:_currobj, 'key') of a Map row, as InMemoryDataTable writes it: JoSQL 1.5's own get looks
	 * for a get(String) method, which a Map has not.
	 */
	public Object get(Object map, String key) {
		return ((Map) map).get(key);
	}

	/**
	 * Returns null when no row has a non-null value; otherwise the largest value by BigDecimal
	 * comparison.
	 */
	public Object max(Object acc) {
		QueryResults qr = q.getQueryResults();
		List resultList = qr.getResults();
		List columns = q.getColumns();
		// The aggregate is expected to be the first select item, a Function whose first parameter
		// names the column.
		SelectItemExpression selectItemExpression = (SelectItemExpression) columns.get(0);
		Function columnFunction = (Function) selectItemExpression.getExpression();
		List parameters = columnFunction.getParameters();
		Class fromClass = q.getFromObjectClass();
		BigDecimal max = null;
		// For Map rows that parameter is the get(:_currobj, 'key') call written by
		// InMemoryDataTable, and its second argument holds the key, e.g. 'price'.
		if (fromClass.equals(Map.class)) {
			Function keyFunction = (Function) parameters.get(0);
			List functionParameters = keyFunction.getParameters();
			ConstantExpression keyConstant = (ConstantExpression) functionParameters.get(1);
			String name = keyConstant.getValue(null, null).toString();
			for (int rowIndex = 0; resultList.size() > rowIndex; rowIndex++) {
				Map row = (Map) resultList.get(rowIndex);
				Object val = row.get(name);
				if (val != null) {
					BigDecimal sub = new BigDecimal(val.toString());
					if (max == null || sub.compareTo(max) > 0) {
						max = sub;
					}
				}
			}
		} else {
			// For beans the parameter is a plain accessor such as price. It is matched below to a
			// public method whose name equals "get" plus the accessor, ignoring case, such as
			// getPrice.
			Accessor accessor = (Accessor) parameters.get(0);
			String name = accessor.getAccessor();
			Method[] methods = fromClass.getMethods();
			for (int rowIndex = 0; resultList.size() > rowIndex; rowIndex++) {
				Object row = resultList.get(rowIndex);
				for (int methodIndex = 0; methods.length > methodIndex; methodIndex++) {
					Method method = methods[methodIndex];
					// Both sides are lowercased, so "price" matches getPrice as well as GETPRICE.
					if (!new StringBuilder("get").append(name).toString().toLowerCase()
							.equals(method.getName().toLowerCase())) {
						continue;
					}
					try {
						Object val = method.invoke(row, null);
						if (val != null) {
							BigDecimal sub = new BigDecimal(val.toString());
							if (max == null || sub.compareTo(max) > 0) {
								max = sub;
							}
						}
					} catch (IllegalArgumentException e) {
						throw new RuntimeException(e);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e);
					}
					// Only the first matching method is used for each row. A row of a class with
					// no such method contributes nothing.
					break;
				}
			}
		}
		return max;
	}

	/**
	 * Starts from zero, so rows that all hold null give 0 rather than null. Example: 1.5, null and
	 * 2 give 3.5.
	 */
	public Object sum(Object acc) {
		QueryResults qr = q.getQueryResults();
		List resultList = qr.getResults();
		List columns = q.getColumns();
		SelectItemExpression selectItemExpression = (SelectItemExpression) columns.get(0);
		Function columnFunction = (Function) selectItemExpression.getExpression();
		List parameters = columnFunction.getParameters();
		Class fromClass = q.getFromObjectClass();
		BigDecimal total = BigDecimal.ZERO;
		if (fromClass.equals(Map.class)) {
			Function keyFunction = (Function) parameters.get(0);
			List functionParameters = keyFunction.getParameters();
			ConstantExpression keyConstant = (ConstantExpression) functionParameters.get(1);
			String name = keyConstant.getValue(null, null).toString();
			for (int rowIndex = 0; resultList.size() > rowIndex; rowIndex++) {
				Map row = (Map) resultList.get(rowIndex);
				Object val = row.get(name);
				if (val != null) {
					total = total.add(new BigDecimal(val.toString()));
				}
			}
		} else {
			Accessor accessor = (Accessor) parameters.get(0);
			String name = accessor.getAccessor();
			Method[] methods = fromClass.getMethods();
			for (int rowIndex = 0; resultList.size() > rowIndex; rowIndex++) {
				Object row = resultList.get(rowIndex);
				for (int methodIndex = 0; methods.length > methodIndex; methodIndex++) {
					Method method = methods[methodIndex];
					if (!new StringBuilder("get").append(name).toString().toLowerCase()
							.equals(method.getName().toLowerCase())) {
						continue;
					}
					try {
						Object val = method.invoke(row, null);
						if (val != null) {
							total = total.add(new BigDecimal(val.toString()));
						}
					} catch (IllegalArgumentException e) {
						throw new RuntimeException(e);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e);
					}
					break;
				}
			}
		}
		return total;
	}

	/**
	 * Returns null when no row has a non-null value; otherwise the smallest value by BigDecimal
	 * comparison.
	 */
	public Object min(Object acc) {
		QueryResults qr = q.getQueryResults();
		List resultList = qr.getResults();
		List columns = q.getColumns();
		SelectItemExpression selectItemExpression = (SelectItemExpression) columns.get(0);
		Function columnFunction = (Function) selectItemExpression.getExpression();
		List parameters = columnFunction.getParameters();
		Class fromClass = q.getFromObjectClass();
		BigDecimal min = null;
		if (fromClass.equals(Map.class)) {
			Function keyFunction = (Function) parameters.get(0);
			List functionParameters = keyFunction.getParameters();
			ConstantExpression keyConstant = (ConstantExpression) functionParameters.get(1);
			String name = keyConstant.getValue(null, null).toString();
			for (int rowIndex = 0; resultList.size() > rowIndex; rowIndex++) {
				Map row = (Map) resultList.get(rowIndex);
				Object val = row.get(name);
				if (val != null) {
					BigDecimal sub = new BigDecimal(val.toString());
					if (min == null || sub.compareTo(min) < 0) {
						min = sub;
					}
				}
			}
		} else {
			Accessor accessor = (Accessor) parameters.get(0);
			String name = accessor.getAccessor();
			Method[] methods = fromClass.getMethods();
			for (int rowIndex = 0; resultList.size() > rowIndex; rowIndex++) {
				Object row = resultList.get(rowIndex);
				for (int methodIndex = 0; methods.length > methodIndex; methodIndex++) {
					Method method = methods[methodIndex];
					if (!new StringBuilder("get").append(name).toString().toLowerCase()
							.equals(method.getName().toLowerCase())) {
						continue;
					}
					try {
						Object val = method.invoke(row, null);
						if (val != null) {
							BigDecimal sub = new BigDecimal(val.toString());
							if (min == null || sub.compareTo(min) < 0) {
								min = sub;
							}
						}
					} catch (IllegalArgumentException e) {
						throw new RuntimeException(e);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e);
					}
					break;
				}
			}
		}
		return min;
	}

	/**
	 * Null values are skipped in both the total and the count, so 4, null and 2 average to 3, not
	 * 2. A zero count makes BigDecimal.divide throw ArithmeticException.
	 */
	public Object avg(Object acc) {
		QueryResults qr = q.getQueryResults();
		List resultList = qr.getResults();
		List columns = q.getColumns();
		SelectItemExpression selectItemExpression = (SelectItemExpression) columns.get(0);
		Function columnFunction = (Function) selectItemExpression.getExpression();
		List parameters = columnFunction.getParameters();
		Class fromClass = q.getFromObjectClass();
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal count = BigDecimal.ZERO;
		if (fromClass.equals(Map.class)) {
			Function keyFunction = (Function) parameters.get(0);
			List functionParameters = keyFunction.getParameters();
			ConstantExpression keyConstant = (ConstantExpression) functionParameters.get(1);
			String name = keyConstant.getValue(null, null).toString();
			for (int rowIndex = 0; resultList.size() > rowIndex; rowIndex++) {
				Map row = (Map) resultList.get(rowIndex);
				Object val = row.get(name);
				if (val != null) {
					total = total.add(new BigDecimal(val.toString()));
					count = count.add(BigDecimal.ONE);
				}
			}
		} else {
			Accessor accessor = (Accessor) parameters.get(0);
			String name = accessor.getAccessor();
			Method[] methods = fromClass.getMethods();
			for (int rowIndex = 0; resultList.size() > rowIndex; rowIndex++) {
				Object row = resultList.get(rowIndex);
				for (int methodIndex = 0; methods.length > methodIndex; methodIndex++) {
					Method method = methods[methodIndex];
					if (!new StringBuilder("get").append(name).toString().toLowerCase()
							.equals(method.getName().toLowerCase())) {
						continue;
					}
					try {
						Object val = method.invoke(row, null);
						if (val != null) {
							total = total.add(new BigDecimal(val.toString()));
							count = count.add(BigDecimal.ONE);
						}
					} catch (IllegalArgumentException e) {
						throw new RuntimeException(e);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e);
					}
					break;
				}
			}
		}
		return divide(total, count);
	}

	/**
	 * Divides at SCALE digits with half-up rounding, then reparses through the format so trailing
	 * zeros drop. Example: 10 / 4 gives 2.5 and 6 / 3 gives 2, while 10 / 3 keeps its rounded run
	 * of threes.
	 */
	private BigDecimal divide(BigDecimal dividend, BigDecimal divisor) {
		// Locale.ROOT fixes '.' as the decimal separator, so the formatted text always parses back
		// into BigDecimal.
		DecimalFormat df = new DecimalFormat(SCALE_FORMAT, DecimalFormatSymbols.getInstance(Locale.ROOT));
		BigDecimal quotient = dividend.divide(divisor, SCALE, RoundingMode.HALF_UP);
		return new BigDecimal(df.format(quotient));
	}
}
