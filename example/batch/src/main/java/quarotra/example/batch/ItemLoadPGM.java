package quarotra.example.batch;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.sql.DataSource;

import quarotra.co.application.BasePGM;
import quarotra.co.component.dac.SimpleDAC;
import quarotra.co.util.csv.MappedLineIterator;
import quarotra.co.vo.BatchCommonVO;

/**
 * 例のバッチ: 引数の CSV（見出し itemId,name,price）の各行を Item として DAC で保存します.
 * <p>
 * 起動: Launcher itemLoadPGM &lt;csv&gt;
 */
public class ItemLoadPGM extends BasePGM {

	private SimpleDAC dac;

	private DataSource dataSource;

	public void execute(BatchCommonVO vo) {
		// The CSV path is the second argument, after the program name given to Launcher.
		String file = vo.getArguments()[1];
		int count = 0;
		try {
			InputStream in = new FileInputStream(file);
			try {
				MappedLineIterator rows = new MappedLineIterator(in);
				while (rows.hasNext()) {
					Map row = (Map) rows.next();
					Item item = new Item();
					item.setItemId((String) row.get("itemId"));
					item.setName((String) row.get("name"));
					// Integer.valueOf throws on a blank or non-numeric price, which ends the whole
					// load in the catch below, before the commit.
					item.setPrice(Integer.valueOf((String) row.get("price")));
					// insertItemCriteria while version is null, updateItemCriteria after
					dac.save(item);
					info("ITEM_SAVED", new Object[] { item.getItemId(), item.getName(), item.getPrice() },
							"version " + item.getVersion());
					// Number of rows saved so far; it is reported in both the failure and the end
					// message.
					count++;
				}
			} finally {
				// Closed in finally so the file is released even when a row fails.
				in.close();
			}
			// The DAO works with auto-commit off: commit on the batch's single connection.
			dataSource.getConnection().commit();
		} catch (Exception e) {
			error("ITEM_LOAD_FAILED", new Object[] { file, count }, String.valueOf(e));
			throw new RuntimeException(e);
		}
		info("ITEM_LOAD_END", new Object[] { file, count }, null);
	}

	public void setDac(SimpleDAC dac) {
		this.dac = dac;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
}
