/*
 * Renders Markdown to a standalone HTML page with CommonMark. The File variant reads UTF-8 text
 * and delegates to the String variant. That variant parses and renders the body, wraps it in a
 * page declaring UTF-8, and writes it as index.html in the folder. For "# 新版本\n\n- 修复一" the body
 * is an h1 holding 新版本 followed by a ul with one li holding 修复一.
 */
package com.prirovio.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Markdown 转成 HTML 页面
 */
public class MarkdownUtils {

	/**
	 * 把 Markdown 文件转成 HTML，写到目录中，返回页面文件
	 */
	public static File markdownToHtmlFolder(File markdownFile, File folder) throws IOException {
		return markdownToHtmlFolder(new String(Files.readAllBytes(markdownFile.toPath()), StandardCharsets.UTF_8), folder);
	}

	/**
	 * 把 Markdown 文本转成 HTML，写到目录中，返回页面文件
	 */
	public static File markdownToHtmlFolder(String markdown, File folder) throws IOException {
		// Creates the folder and any missing parents; an existing index.html is overwritten.
		folder.mkdirs();
		String body = HtmlRenderer.builder().build().render(Parser.builder().build().parse(markdown));
		File html = new File(folder, "index.html");
		String page = "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"></head><body>\n" + body + "</body></html>\n";
		Files.write(html.toPath(), page.getBytes(StandardCharsets.UTF_8));
		return html;
	}
}
