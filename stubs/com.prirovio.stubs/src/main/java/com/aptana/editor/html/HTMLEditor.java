/*
 * Stand-in for the outside HTML editor (.html, .htm, .php): its partitioner puts text in
 * "__html__dftl_partition_content_type", closing tags in "__html_tag_close" and other tags in "__html_tag".
 */
package com.aptana.editor.html;

import com.aptana.editor.common.AbstractThemeableEditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;

public class HTMLEditor extends AbstractThemeableEditor {

	public static final String TEXT = "__html__dftl_partition_content_type";
	public static final String TAG = "__html_tag";
	public static final String TAG_CLOSE = "__html_tag_close";

	public HTMLEditor() {
		setDocumentProvider(new FileDocumentProvider() {
			@Override
			protected IDocument createDocument(Object element) throws CoreException {
				IDocument document = super.createDocument(element);
				if (document != null) {
					IDocumentPartitioner partitioner = new FastPartitioner(createScanner(),
							new String[] { TEXT, TAG, TAG_CLOSE });
					partitioner.connect(document);
					document.setDocumentPartitioner(partitioner);
				}
				return document;
			}
		});
	}

	@Override
	public String getContentType() {
		IFileEditorInput input = getEditorInput().getAdapter(IFileEditorInput.class);
		boolean php = input != null && "php".equalsIgnoreCase(input.getFile().getFileExtension());
		return php ? "com.aptana.contenttype.php" : "com.aptana.contenttype.html";
	}

	private static RuleBasedPartitionScanner createScanner() {
		final IToken text = new Token(TEXT);
		RuleBasedPartitionScanner scanner = new RuleBasedPartitionScanner();
		// This stub splits only text, tags and closing tags, whereas the Aptana HTML editor also
		// gives comments, doctypes and embedded script and style their own partitions; here a
		// comment lands in a tag partition and script or style code in text.
		scanner.setPredicateRules(new IPredicateRule[] { new MultiLineRule("</", ">", new Token(TAG_CLOSE)),
				new MultiLineRule("<", ">", new Token(TAG)), new IPredicateRule() {
					// text runs up to the next '<'
					public IToken evaluate(ICharacterScanner s, boolean resume) {
						int read = 0;
						int c;
						while ((c = s.read()) != ICharacterScanner.EOF && c != '<') {
							read++;
						}
						s.unread();
						return read > 0 ? text : Token.UNDEFINED;
					}

					public IToken evaluate(ICharacterScanner s) {
						return evaluate(s, false);
					}

					public IToken getSuccessToken() {
						return text;
					}
				} });
		return scanner;
	}
}
