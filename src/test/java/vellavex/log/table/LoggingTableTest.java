/*
 * Checks LoggingTable's text output: columns, optionally grouped under named types, and rows whose
 * cells are looked up by column id. It also covers the two constructor flags: the first pads cells
 * to a common width, and the second draws a dashed line between blocks. Finally it checks the UUID
 * line that UUIDInformationBuilder prints.
 */
package vellavex.log.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import vellavex.log.artifactprinting.UUIDInformationBuilder;

import org.junit.jupiter.api.Test;

/**
 * Text rendering of tables and artifact IDs.
 */
public class LoggingTableTest
{
    /**
     * Keys each cell by the column id given to createColumn; a null value renders as an empty
     * cell.
     */
    private static LoggingTable.TableRow row(String start, String ms, String name)
    {
        LoggingTable.TableRow row = new LoggingTable.TableRow();
        row.addContent("start", start);
        row.addContent("ms", ms);
        row.addContent("name", name);
        return row;
    }

    @Test
    void rendersTypeAndColumnHeadersAndRowsAlignedBetweenDashedLines()
    {
        LoggingTable table = new LoggingTable(true, true);
        LoggingTable.Type time = table.createType("time", "Time");
        time.createColumn("start", "Start");
        // The third argument pads this column to 6 characters even though its content is at most 2
        // wide.
        time.createColumn("ms", "ms", 6);
        table.createType("what", "What").createColumn("name", "Name");
        LoggingTable.TableContent content = new LoggingTable.TableContent();
        content.addRow(row("10:00:01", "12", "load"));
        content.addRow(row("10:00:02", "3", "save model"));
        StringBuilder text = new StringBuilder();
        table.renderFullTable(text, content);

        // 31 dashes, the full row width: 1 + 9 + 1 + 7 + 1 + 11 + 1. Each cell is its widest text
        // (8, 6 and 10) plus a leading space, and there are four semicolons.
        String dashes = "\n-------------------------------\n";
        // Type headers are left-aligned and span their columns plus the separators between them,
        // e.g. Time covers 9 + 1 + 7 = 17 characters. Column headers and cells are right-aligned.
        assertEquals(dashes + "; Time            ; What      ;" + dashes + ";    Start;     ms;       Name;" + dashes
                + "; 10:00:01;     12;       load;" + dashes + "; 10:00:02;      3; save model;" + dashes,
                text.toString());
    }

    @Test
    void rendersACellWithoutContentEmpty()
    {
        LoggingTable table = new LoggingTable(true, false);
        table.createColumn("start", "Start");
        table.createColumn("name", "Name");
        LoggingTable.TableContent content = new LoggingTable.TableContent();
        content.addRow(row("10:00:01", null, null));
        content.addRow(row(null, null, "load"));
        StringBuilder text = new StringBuilder();
        table.renderFullTable(text, content);
        // Without types a first line is still drawn, blank across the 15 characters of both
        // columns and their separator; null cells are padded to the column width.
        assertEquals("\n;               ;\n;    Start; Name;\n; 10:00:01;     ;\n;         ; load;\n", text.toString());

        LoggingTable untabbed = new LoggingTable(false, false);
        untabbed.createColumn("ms", "ms");
        untabbed.createColumn("name", "Name");
        text.setLength(0);
        // Without padding each cell gets only its leading space. The row's start content is
        // skipped because this table has no start column.
        untabbed.renderRow(text, row(null, null, "save"));
        assertEquals("; ; save;\n", text.toString());
    }

    @Test
    void printsAUuid()
    {
        // print ends with the platform line separator, not a fixed newline.
        assertEquals("UUID: 1234-abcd" + System.lineSeparator(), UUIDInformationBuilder.build("1234-abcd").print());
    }
}
