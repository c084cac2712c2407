/*
 * Writes one text value into a single cell of an existing Excel workbook, as a five-argument
 * expression function. create wraps the parsed argument expressions in a new instance. evaluate
 * resolves each argument against the given data, strips surrounding quotes, loads the file, sets
 * the cell and saves the whole workbook back over the same path.
 */
package com.hg.rit.customfunctions;

import com.ghc.ghTester.expressions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.apache.poi.hssf.util.CellReference;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.util.IOUtils;

public class WriteToExcel extends Function {

    /**
     * These argument expressions are evaluated afresh on every call; file and cell are reassigned
     * by each evaluate, so they describe only the latest write.
     */
    private Function f_FilePath;
    private Function f_SheetName;
    private Function f_Row;
    private Function f_Col;
    private Function f_ValueToWrite;
    private File file;
    private Cell cell;

    public WriteToExcel() {
    }

    /*
     * p1: Excel File Path p2: Sheet Name p3: Row p4: Col p5: Value to write
     * into the specified cell.
     */
    public WriteToExcel(Function p_FilePath, Function p_SheetName, Function p_Row, Function p_Col, Function p_ValueToWrite) {
        f_FilePath = p_FilePath;
        f_SheetName = p_SheetName;
        f_Row = p_Row;
        f_Col = p_Col;
        f_ValueToWrite = p_ValueToWrite;
    }

    @SuppressWarnings("rawtypes")
    public Function create(int p_count, Vector p_parameters) {
        // Together the two asserts demand exactly five parameters, but only when assertions are
        // enabled; otherwise too few parameters fail in the get calls below.
        assert p_count >= 5 : "Wrong number of parameters";
        assert p_count <= 5 : "Wrong number of parameters";

        return new WriteToExcel((Function) p_parameters.get(0), (Function) p_parameters.get(1), (Function) p_parameters.get(2), (Function) p_parameters.get(3), (Function) p_parameters.get(4));

    }

    public Object evaluate(Object p_data) {

        FileInputStream fileipStream = null;
        FileOutputStream fileopStream = null;
        Workbook workbook = null;
        try {

            String s_FilePath = f_FilePath.evaluateAsString(p_data);		//(FILE_PATH)
            s_FilePath = removeLeadingAndTrailingQuotes(s_FilePath);

            String s_SheetName = f_SheetName.evaluateAsString(p_data);		//(SHEET_NAME)
            s_SheetName = removeLeadingAndTrailingQuotes(s_SheetName);

            // The row is a zero-based index; a non-numeric value throws NumberFormatException,
            // which neither catch clause handles.
            int s_Row = Integer.parseInt(f_Row.evaluateAsString(p_data));	//(ROW)

            String s_Col = f_Col.evaluateAsString(p_data);					//(COLUMN)
            s_Col = removeLeadingAndTrailingQuotes(s_Col);

            // Column letters become a zero-based index, for example "A" gives 0 and "AB" gives
            // 1*26+2-1 = 27.
            int colNum = CellReference.convertColStringToIndex(s_Col);		//(COLUMN)

            String s_ValueToWrite = f_ValueToWrite.evaluateAsString(p_data);	//(VALUE_TO_WRITE)
            s_ValueToWrite = removeLeadingAndTrailingQuotes(s_ValueToWrite);

            System.out.println(s_FilePath);
            System.out.println(s_SheetName);
            System.out.println(s_Row);
            System.out.println(colNum);
            System.out.println(s_ValueToWrite);

            file = new File(s_FilePath);
            fileipStream = new FileInputStream(file);

            // Use XSSFWorkook if .xlsx or use HSSFWorkbook if .xls
            workbook = WorkbookFactory.create(fileipStream);
            Sheet sheet = workbook.getSheet(s_SheetName);
            if (sheet == null) {
                throw new IOException("No sheet named " + s_SheetName);
            }
            // A missing row is created so cells can be written into empty parts of the sheet.
            Row row = sheet.getRow(s_Row);
            if (row == null) {
                row = sheet.createRow(s_Row);
            }

            // createCell replaces any cell already at that column rather than editing it.
            cell = row.createCell(colNum);

            // The value is always stored as text, so "42" becomes a string cell, not a number.
            cell.setCellValue(s_ValueToWrite);

            // The whole workbook is now in memory, so the input is closed before the same path is
            // reopened for writing.
            fileipStream.close();

            fileopStream = new FileOutputStream(new File(s_FilePath));
            workbook.write(fileopStream);
            fileopStream.close();

            workbook.close();
            // Results are 0 on success, -2 for an unrecognised format, and the stack trace array
            // for I/O errors, a missing sheet among them.
            return 0;

        } catch (IOException e) {
            e.printStackTrace();
            return e.getStackTrace();
        } catch (InvalidFormatException e) {
            e.printStackTrace();
            return -2;
        } finally {
            // closeQuietly skips nulls and ignores close errors, so whatever was opened before an
            // exception is released.
            IOUtils.closeQuietly(fileipStream);
            IOUtils.closeQuietly(fileopStream);
            IOUtils.closeQuietly(workbook);
        }

    }

    /**
     * Removes at most one quote from each end: "\"abc\"" gives "abc", and a lone "\"" gives an
     * empty string because nothing is left to end with a quote.
     */
    static String removeLeadingAndTrailingQuotes(String str) {
        if (str.startsWith("\"")) {
            str = str.substring(1, str.length());
        }

        if (str.endsWith("\"")) {
            str = str.substring(0, str.length() - 1);
        }

        return str;
    }

}
