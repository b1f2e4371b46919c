package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.RectF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the MuPDF renderer's core: PDFBox opens the file, counts its pages and finds text
 * on them. Pages are not drawn.
 */
public class MuPDFCore
{
	private final PDDocument document;
	private final int pageCount;

	public MuPDFCore(Context context, String filename) throws Exception
	{
		document = Loader.loadPDF(new File(filename));
		pageCount = document.getNumberOfPages();
	}

	public int countPages()
	{
		return pageCount;
	}

	/**
	 * The boxes, in page coordinates, of each case-insensitive hit of text on the page; none gives
	 * an empty array.
	 */
	public synchronized RectF[] searchPage(int page, String text)
	{
		final StringBuilder chars = new StringBuilder();
		final List<TextPosition> positions = new ArrayList<TextPosition>();
		List<RectF> boxes = new ArrayList<RectF>();
		try
		{
			PDFTextStripper stripper = new PDFTextStripper()
			{
				@Override
				protected void writeString(String string, List<TextPosition> textPositions)
				{
					for (TextPosition position : textPositions)
					{
						chars.append((position.getUnicode() + ' ').toLowerCase(Locale.ROOT).charAt(0));
						positions.add(position);
					}
					// A line break that no hit may cross
					chars.append('\n');
					positions.add(null);
				}
			};
			stripper.setStartPage(page + 1);
			stripper.setEndPage(page + 1);
			stripper.getText(document);
		}
		catch (IOException e)
		{
			return new RectF[0];
		}
		String needle = text.toLowerCase(Locale.ROOT);
		for (int i = chars.indexOf(needle); needle.length() > 0 && i != -1; i = chars.indexOf(needle, i + 1))
		{
			RectF box = null;
			for (TextPosition p : positions.subList(i, i + needle.length()))
			{
				RectF r = new RectF(p.getXDirAdj(), p.getYDirAdj() - p.getHeightDir(),
						p.getXDirAdj() + p.getWidthDirAdj(), p.getYDirAdj());
				if (box == null)
					box = r;
				else
					box.union(r);
			}
			boxes.add(box);
		}
		return boxes.toArray(new RectF[0]);
	}

	public synchronized void onDestroy()
	{
		try
		{
			document.close();
		}
		catch (IOException e)
		{
		}
	}
}
