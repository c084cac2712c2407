/*
 * Tests the WriteToExcel custom function end to end. Each test saves a real workbook in a
 * temporary folder and runs the function through RunFunction with five strings: path, sheet name,
 * zero-based row, column letters and value. It then reopens the file to check the cell. Outcomes
 * are told apart by result: 0 on success, -2 for a file that is no workbook, and a stack trace
 * array for a missing file or sheet.
 */
package com.hg.rit.customfunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ghc.ghTester.expressions.RunFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WriteToExcelTest {

    /**
     * Each test gets a fresh directory that is deleted afterwards, so tests reusing the name
     * book.xlsx never collide.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Object write(String... parameters) throws Exception {
        // RunFunction wraps each string as a Function that evaluates to that string, then calls
        // create with the count and evaluate on what create returned.
        return RunFunction.run(WriteToExcel.class.getName(), parameters);
    }

    /** A workbook whose Sheet1 holds "keep" in A1. */
    private File book(String name, Workbook workbook) throws Exception {
        File file = folder.newFile(name);
        workbook.createSheet("Sheet1").createRow(0).createCell(0).setCellValue("keep");
        // The stream is closed before returning, so the function sees the complete file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        return file;
    }

    private String read(File file, int row, int col) throws Exception {
        try (Workbook workbook = WorkbookFactory.create(file)) {
            return workbook.getSheet("Sheet1").getRow(row).getCell(col).getStringCellValue();
        }
    }

    @Test
    public void writesCellOfXlsxAndKeepsTheRest() throws Exception {
        File file = book("book.xlsx", new XSSFWorkbook());
        assertEquals(0, write(file.getPath(), "Sheet1", "0", "B", "hello"));
        assertEquals("hello", read(file, 0, 1));
        assertEquals("keep", read(file, 0, 0));
    }

    @Test
    public void writesXlsIntoNewRow() throws Exception {
        File file = book("book.xls", new HSSFWorkbook());
        // Row "2" is a row that book never created; column "AA" maps to index 26, one past Z at
        // 25.
        assertEquals(0, write(file.getPath(), "Sheet1", "2", "AA", "x"));
        assertEquals("x", read(file, 2, 26));
    }

    @Test
    public void stripsQuotesFromEachEnd() throws Exception {
        File file = book("book.xlsx", new XSSFWorkbook());
        // A quote at either end is removed, so the lone quote given as value leaves an empty
        // string.
        assertEquals(0, write("\"" + file.getPath() + "\"", "\"Sheet1", "0", "C\"", "\""));
        assertEquals("", read(file, 0, 2));
    }

    @Test
    public void missingFileOrSheetGivesStackTrace() throws Exception {
        Object result = write(new File(folder.getRoot(), "none.xlsx").getPath(), "Sheet1", "0", "A", "v");
        assertTrue(result instanceof StackTraceElement[]);
        File file = book("book.xlsx", new XSSFWorkbook());
        // The file itself is valid here, so only the absent sheet causes the stack trace result.
        assertTrue(write(file.getPath(), "Sheet2", "0", "A", "v") instanceof StackTraceElement[]);
    }

    @Test
    public void fileThatIsNoWorkbookGivesMinusTwo() throws Exception {
        File file = folder.newFile("text.xlsx");
        Files.write(file.toPath(), "not a workbook".getBytes());
        assertEquals(-2, write(file.getPath(), "Sheet1", "0", "A", "v"));
    }

    @Test(expected = AssertionError.class)
    public void createNeedsFiveParameters() throws Exception {
        // Four parameters are one short; the AssertionError from create passes straight out of
        // RunFunction.run.
        write("a", "b", "c", "d");
    }
}
