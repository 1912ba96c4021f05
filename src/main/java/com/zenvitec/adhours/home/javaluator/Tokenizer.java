package com.zenvitec.adhours.home.javaluator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 Tokenizes text with multiple, possibly multi character delimiters.
 */
public class Tokenizer {

	/**
	 the characters can be used as delimiters in a {@link java.util.StringTokenizer}, 
	 or {@code null} if the delimiters are not all single characters 
	 */
	private String delimiters;

	/**
	 the pattern used to search for delimiters in a {@link java.util.regex}, or 
	 {@code null} if the delimiters are all single characters 
	 */
	private Pattern pattern;

	/**
	 whether to trim tokens, removing whitespace surrounding them
	 */
	private boolean trimTokens;

	/**
	 Constructs a tokenizer which will split text at every occurrence of the given delimiters.
	 Delimiters will be returned as separate tokens.
	 
	 @param delimiters The delimiters to tokenize the text
	 */
	public Tokenizer(List<String> delimiters) {
		// An empty delimiter list also takes this path, so the whole text comes back as one token.
		if (isAllSingleChar(delimiters)) {
			StringBuilder sb = new StringBuilder();
			for(String d:delimiters) sb.append(d);
			this.delimiters = sb.toString();
		} else {
			this.pattern = buildDelimiterPattern(delimiters);
		}
		this.trimTokens = true;
	}

	/**
	 * Sorts the caller's list in place. In reverse lexicographic order, a delimiter always comes
	 * after any delimiter it is a prefix of, so "<=" is tried before "<".
	 */
	private static Pattern buildDelimiterPattern(List<String> delimiters) {
		// sort the delimiters to create with longer first in the alternation, so that shorter sequences e.g. "<" don't take priority by appearing first
		Collections.sort(delimiters, new Comparator<String>() {
			public int compare(String s1, String s2) {
				return -s1.compareTo(s2);
			}
		});
		StringBuilder patternString = new StringBuilder();
		patternString.append('(');
		for(String e:delimiters) {
			// A length of 1 means only "(" has been written, so no separator goes before the first
			// alternative.
			if (patternString.length() != 1) patternString.append('|');
			// \Q...\E makes regex metacharacters in a delimiter such as "+" or "(" match
			// literally.
			patternString.append("\\Q");
			patternString.append(e);
			patternString.append("\\E");
		}
		patternString.append(')');
		return Pattern.compile(patternString.toString());
	}

	/**
	 Returns whether or not to trim tokens before returning them. 
	 */
	public boolean isTrimTokens() {
		return trimTokens;
	}

	/**
	 Sets whether to trim tokens before returning them. If true, surrounding 
	 whitespace is removed and empty tokens are not returned. The default is true.
	 @param trimTokens whether to trim tokens
	 */
	public void setTrimTokens(boolean trimTokens) {
		this.trimTokens = trimTokens;
	}

	private boolean isAllSingleChar(List<String> delimiters) {
		for(String d:delimiters) if (d.length() != 1) return false;
		return true;
	}

	private void addToken(List<String> tokens, String aToken) {
		if (trimTokens) aToken = aToken.trim();
		if (!aToken.isEmpty()) tokens.add(aToken);
	}

	/**
	 Tokenizes the text and returns an iterator over the resulting tokens.
	 
	 @param text the text to be tokenized
	 @return an iterator over tokens
	 */
	public Iterator<String> tokenize(String text) {
		// The regex path builds every token up front, so a later setTrimTokens call does not
		// affect this iterator. The StringTokenizer path reads lazily and does pick up the change.
		if (pattern != null) {
			List<String> tokens = new ArrayList<String>();
			Matcher matcher = pattern.matcher(text);
			int position = 0;
			while (matcher.find()) {
				// Text between the previous delimiter and this one, skipped when two delimiters
				// are adjacent.
				if (position != matcher.start()) addToken(tokens, text.substring(position, matcher.start()));
				addToken(tokens, matcher.group());
				position = matcher.end();
			}
			// Text after the last delimiter, or the whole text when no delimiter matched.
			if (position != text.length()) addToken(tokens, text.substring(position));
			return tokens.iterator();
			
		} else {
			return new TokenIterator(new StringTokenizer(text, delimiters, true));
		}
	}


	/**
	 An iterator over tokens read from a {@link StringTokenizer}
	 */
	private class TokenIterator implements Iterator<String> {

		private StringTokenizer tokenizer;

		public TokenIterator(StringTokenizer tokenizer) {
			super();
			this.tokenizer = tokenizer;
		}

		/** The next token, or {@code null} when not yet read. */
		private String pendingToken = null;

		/**
		 Reads the next token from the tokenizer and sets {@link #pendingToken}.
		 If cleaned of unwanted surrounding white space, empty tokens are not read.
		 
		 @return whether another token was successfully read
		 */
		private boolean loadNextToken() {
			// Loops so that tokens emptied by trimming, such as the spaces in "a + b", are
			// skipped. The cached token means repeated hasNext calls consume nothing.
			while (pendingToken == null && tokenizer.hasMoreTokens()) {
				pendingToken = tokenizer.nextToken();
				if (trimTokens) pendingToken = pendingToken.trim();
				if (pendingToken.isEmpty()) pendingToken = null;
			}
			return pendingToken != null;
		}

		/**
		 Takes a token, assuming the next token is loaded in {@link #pendingToken}.
		 
		 @return the token
		 */
		public String takeToken() {
			if (loadNextToken() == false) {
				throw new NoSuchElementException();
			}
			String nextToken = pendingToken;
			pendingToken = null;
			return nextToken;
		}

		public boolean hasNext() {
			return loadNextToken();
		}

		public String next() {
			return takeToken();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
