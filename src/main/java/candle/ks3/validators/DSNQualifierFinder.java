/*
 * Splits a string on dots and hands the pieces out one by one through the PatternFinder find/group
 * loop. The target must be set, by the one-argument constructor or setTarget, before find or group
 * is called. The tokenizer's position is the only state between calls.
 */
package candle.ks3.validators;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.ks3.validation.PatternFinder;

import java.util.StringTokenizer;

public class DSNQualifierFinder implements PatternFinder{

	public static final String copyright = "\nLicensed Materials - Property of Acme Software\n5698-A46\nCopyright Acme Software 2006, 2007 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n";

	static Unit unit=null;

	static{

		unit=new Unit("StringFilter",
				"candle.ks3.validation","$Revision: 1.4 $");
		
	}

	private String target=null;

	private StringTokenizer stoken=null;

	/**
	 * Leaves the tokenizer null, so setTarget must come before find or group.
	 */
	public DSNQualifierFinder(){

	}

	public DSNQualifierFinder(String target) {

		Function function=null;
		function = unit.entry(entryOf.Public,
				"DSNQualifierFinder(String)");


		setTarget(target);

		function.exit();
	}

	@Override
	public void setTarget(Object obj) {

		Function function=null;
		function = unit.entry(entryOf.Public,
				"setTarget(Object)");


		// A non-String argument throws ClassCastException. A new target restarts at its first
		// qualifier.
		target=(String)obj;
		// split the data set name into its dot-separated qualifiers
		stoken=new StringTokenizer(target,".");

		function.exit();
	}

	@Override
	public boolean find() {

		Function function=null;
		function = unit.entry(entryOf.Public,
				"find()");

		// Only reports whether a qualifier remains and does not advance; group consumes it. For
		// "SYS1.PROCLIB": find true, group "SYS1", find true, group "PROCLIB", find false.
		return function.exitFunction(stoken.hasMoreTokens());
	}

	@Override
	public Object group() {

		Function function=null;
		function = unit.entry(entryOf.Public,
				"group()");

		// Throws NoSuchElementException once the qualifiers are used up. Adjacent or leading dots
		// yield no empty qualifiers.
		return function.exitFunction(stoken.nextElement());
	}

	@Override
	public int start() {
		// Qualifier positions are not tracked, so this and end return 0.
		return 0;
	}

	@Override
	public int end() {
		return 0;
	}

	@Override
	public int getOpType() {
		return 0;
	}

}
