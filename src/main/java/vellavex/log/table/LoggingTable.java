package vellavex.log.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Renders a text table whose columns are grouped by types.
 */
public class LoggingTable {

	/**
	 * The default type, if no type was specified.
	 */
	private static final String DEFAULT_TYPE = "";

	/**
	 * The separator is rendered between columns to have a clear split between each
	 * column.
	 */
	private static final String DEFAULT_SEPARATOR = ";";

	/**
	 * The types group the columns of the table. First level is the column type.
	 * Second level are the columns.
	 */
	private Map<String, Type> _types = new HashMap<String, Type>();
	/**
	 * Keeps creation order for rendering. Re-using a type key replaces the map entry but adds a
	 * second list entry, so both types render.
	 */
	private List<Type> _typesSorted = new ArrayList<Type>();

	/**
	 * Null until renderFullTable runs; until then column widths come from header and minimum only.
	 * Replaced, not merged, on each full render.
	 */
	private Map<String, Integer> _calculatedColumnWidth = null;
	/**
	 * The indicator if the columns should be filled with tabs.
	 */
	private boolean _appendTabs;
	/**
	 * The indicator if a dashed line should be rendered.
	 */
	private boolean _dashedLine;

	private String _separator;

	public LoggingTable(boolean appendTabs, boolean dashedLine) {
		this(appendTabs, dashedLine, DEFAULT_SEPARATOR);
	}

	public LoggingTable(boolean appendTabs, boolean dashedLine, String separator) {
		_appendTabs = appendTabs;
		_dashedLine = dashedLine;
		_separator = separator;
	}

	/**
	 * Creates a new column with the given key and header. The column is added to the
	 * default type.
	 * 
	 * @param key
	 *            Unique key to identify the column.
	 * @param header
	 *            The header which is rendered in the column header.
	 */
	public void createColumn(String key, String header) {
		// -1 means no minimum, since the header length is never below it.
		createColumn(key, header, -1);
	}

	/**
	 * Creates a new column with the given key and header. The column is added to the
	 * default type.
	 * 
	 * @param key
	 *            Unique key to identify the column.
	 * @param header
	 *            The header which is rendered in the column header.
	 * @param minimumColumnSize
	 *            Defines the minimum width of the column.
	 */
	public void createColumn(String key, String header, int minimumColumnSize) {
		Type type = _types.get(DEFAULT_TYPE);
		if (type == null) {
			type = createType(DEFAULT_TYPE, "");
		}
		type.createColumn(key, header, minimumColumnSize);
	}

	/**
	 * Creates a new type which groups several columns.
	 * 
	 * @param key
	 *            the unique key to identify the type
	 * @param header
	 *            the name of the type which is rendered in the type header
	 * @return the new type
	 */
	public Type createType(String key, String header) {
		Type type = new Type(header);
		_types.put(key, type);
		_typesSorted.add(type);
		return type;
	}

	/**
	 * Renders the whole table to a string.
	 * 
	 * @param stringBuffer
	 *            the builder the table is appended to
	 * @param content
	 *            the table content
	 */
	public void renderFullTable(StringBuilder stringBuffer, TableContent content) {
		// Widths must be computed first, because every header, dash line and row reads them
		// through Column.getWidth.
		calcColumnWidth(content);
		renderTypeHeader(stringBuffer);
		renderColumnHeader(stringBuffer);
		renderColumnContent(stringBuffer, content);
	}

	/**
	 * Calculates the width of all columns. It scans all rows of the table column by
	 * column to get the maximum width.
	 * 
	 * @param content
	 *            the table content
	 */
	private void calcColumnWidth(TableContent content) {
		_calculatedColumnWidth = new HashMap<String, Integer>();
		for (Type type : _typesSorted) {
			List<Column> columns = type.getColumns();
			for (Column column : columns) {
				// Longest value for this key over all rows; 0 when no row holds one.
				int width = content.getWidth(column.getKey());
				_calculatedColumnWidth.put(column.getKey(), width);
			}
		}
	}

	private void renderTypeHeader(StringBuilder stringBuffer) {
		appendDashedLine(stringBuffer);
		for (Type type : _typesSorted) {
			// Sum of its column widths; the type name does not widen it.
			int width = type.getWidth();
			String name = type.getName();
			stringBuffer.append(separator() + " ");
			// Type names are padded after the text and cells before it, so names read left-aligned
			// and cells right-aligned.
			stringBuffer.append(name);
			appendMissingTabs(stringBuffer, name, width);
		}
		stringBuffer.append(separator());
		appendDashedLine(stringBuffer);
	}

	private String separator() {
		return _separator;
	}

	public void renderColumnHeader(StringBuilder stringBuffer) {
		for (Type type : _typesSorted) {
			List<Column> columns = type.getColumns();
			for (Column column : columns) {
				String header = column.getHeader();
				int columnWidth = column.getWidth();
				stringBuffer.append(separator() + " ");
				appendMissingTabs(stringBuffer, header, columnWidth);
				stringBuffer.append(header);
			}
		}
		stringBuffer.append(separator());
		appendDashedLine(stringBuffer);
	}

	private void renderColumnContent(StringBuilder stringBuffer, TableContent tableContent) {
		List<TableRow> rows = tableContent.getRows();
		for (TableRow tableRow : rows) {
			renderRow(stringBuffer, tableRow);
		}
	}

	public void renderRow(StringBuilder stringBuffer, TableRow tableRow) {
		for (Type type : _typesSorted) {
			List<Column> columns = type.getColumns();
			for (Column column : columns) {
				String key = column.getKey();
				// A missing or null cell renders as empty and is padded to the full width.
				String content = Objects.toString(tableRow.getContent(key), "");
				int columnWidth = column.getWidth();
				stringBuffer.append(separator() + " ");
				appendMissingTabs(stringBuffer, content, columnWidth);
				stringBuffer.append(content);
			}
		}
		stringBuffer.append(separator());
		appendDashedLine(stringBuffer);
	}

	private void appendDashedLine(StringBuilder stringBuffer) {
		if (!_dashedLine) {
			stringBuffer.append("\n");
			return;
		}

		// Each cell renders exactly its column width (separator, space, padding, text), plus one
		// closing separator. Example: widths 7 and 5 give 13 dashes. This matches only for a
		// one-character separator.
		String dashLine = "";

		for (Type type : _typesSorted) {
			int width = type.getWidth();

			for (int i = 0; i < width; i++) {
				dashLine += "-";
			}
		}
		// add also one more for all separator characters
		dashLine += "-";

		stringBuffer.append("\n");
		stringBuffer.append(dashLine);
		stringBuffer.append("\n");
	}

	private void appendMissingTabs(StringBuilder stringBuffer, String string, int width) {
		if (!_appendTabs) {
			return;
		}
		// The 2 covers the separator and space before each value, matching the +2 in
		// Column.getWidth. Example: width 7 and text "ab" give 3 spaces; text wider than the
		// column gets none.
		int length = string.length() + 2;
		int missingTabs = width - length;
		for (int i = 0; i < missingTabs; i++) {
			stringBuffer.append(" ");
		}
	}

	public class Type {
		private String _name;

		private Map<String, Column> _columns = new HashMap<String, Column>();
		private List<Column> _columnsSorted = new ArrayList<Column>();

		public Type(String name) {
			_name = name;
		}

		public List<Column> getColumns() {
			return Collections.unmodifiableList(_columnsSorted);
		}

		public Column createColumn(String key, String header) {
			return createColumn(key, header, -1);
		}

		public Column createColumn(String key, String header, int minimumColumnSize) {
			Column column = new Column(key, header, minimumColumnSize);
			addColumn(key, column);
			return column;
		}

		public String getName() {
			return _name;
		}

		private void addColumn(String key, Column column) {
			_columns.put(key, column);
			_columnsSorted.add(column);
		}

		public int getWidth() {
			int width = 0;

			// Order does not matter for a sum, but a re-used column key drops the earlier column
			// from the sum while both still render.
			for (Column column : _columns.values()) {
				width += column.getWidth();
			}

			return width;
		}
	}

	public class Column {
		private String _header;
		private String _key;
		private int _minimumColumnSize;

		public Column(String key, String header) {
			this(key, header, -1);
		}

		public Column(String key, String header, int minimumColumnSize) {
			_key = key;
			_header = header;
			_minimumColumnSize = minimumColumnSize;
		}

		public String getKey() {
			return _key;
		}

		public String getHeader() {
			return _header;
		}

		public int getWidth() {
			int width = _header.length();
			width = Math.max(width, _minimumColumnSize);

			if (_calculatedColumnWidth != null) {
				// Every column must exist when calcColumnWidth runs; a column created later has no
				// entry, and unboxing the missing value throws NullPointerException.
				width = Math.max(width, _calculatedColumnWidth.get(_key));
			}
			// Example: header "Id", minimum -1 and longest value 5 give 7.
			return width + 2;
		}
	}

	public static class TableContent {
		private List<TableRow> _content = new ArrayList<TableRow>();

		public void addRow(TableRow row) {
			_content.add(row);
		}

		public List<TableRow> getRows() {
			return _content;
		}

		public boolean hasContent(String key) {
			for (TableRow row : _content) {
				if (row.getContent(key) != null && !row.getContent(key).isEmpty()) {
					return true;
				}
			}

			return false;
		}

		public int getWidth(String key) {
			int width = 0;
			for (TableRow row : _content) {
				String content = row.getContent(key);
				if (content != null) {
					width = Math.max(width, content.length());
				}
			}
			return width;
		}
	}

	public static class TableRow {
		private Map<String, String> _row = new HashMap<String, String>();

		public void addContent(String key, String content) {
			_row.put(key, content);
		}

		public String getContent(String key) {
			return _row.get(key);
		}
	}
}
