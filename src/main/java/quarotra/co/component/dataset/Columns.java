package quarotra.co.component.dataset;

/**
 * DDL生成時に使用、テーブルに対応するEntityBeanがこのInterfaceを実装する。<br>
 * (ex)<P style="background-color:#FFFFEE"><CODE>
 * 以下のようにEnumを記述する。<br>
 * @Entity<br>
 * public enum SampleColumn implements Columns{<br>
 * &nbsp;&nbsp;TEST_COLUMN_A, TEST_COLUMN_B, TEST_COLUMN_C;<br>
 * }<br>
 * </CODE></P>
 */
public interface Columns {

}
