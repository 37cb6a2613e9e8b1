/*
 * Builds message-code keys of the form "level.granum.prefix." for the `OutputExitCode*` classes,
 * which are identified by simple class name, optionally followed by a numeric code. For example,
 * `getPrefixCodeError("OutputExitCodeCompany", 5)` gives "error.granum.company.5". An unknown name
 * yields a placeholder text prefix instead of an exception.
 */
package com.zenreno.granum.core;

public class OutputExitCode {

	// prefiks kodu komunikatu dla danej klasy OutputExitCode*
	private static String getPrefixCode(String className)
	{
		// The checks have no `else`, but the names are distinct, so at most one matches. Both
		// Company and CompanyVatVies map to "company", so their codes share one key space. A null
		// `className` throws `NullPointerException` at the first `equals`.
		String prefixCode = "";
		if (className.equals("OutputExitCodeAction"))
			prefixCode = "action";
		if (className.equals("OutputExitCodeLocation"))
			prefixCode = "location";
		if (className.equals("OutputExitCodeCache"))
			prefixCode = "cache";
		if (className.equals("OutputExitCodeCompany"))
			prefixCode = "company";
		if (className.equals("OutputExitCodeCompanyVatVies"))
			prefixCode = "company";
		if (className.equals("OutputExitCodeComplain"))
			prefixCode = "complain";
		if (className.equals("OutputExitCodeOrdersale"))
			prefixCode = "ordersale";
		if (className.equals("OutputExitCodeStoreDoc"))
			prefixCode = "storedoc";
		if (className.equals("OutputExitCodeMaps"))
			prefixCode = "maps";
		if (className.equals("OutputExitCodeFilterAdv"))
			prefixCode = "filteradv";
		if (className.equals("OutputExitCodeActionGroup"))
			prefixCode = "actiongroup";
		if (className.equals("OutputExitCodeMobileNotification"))
			prefixCode = "mobilenotification";
		if (className.equals("OutputExitCodeToDo"))
			prefixCode = "todo";
		if (className.equals("OutputExitCodeReportBuilder"))
			prefixCode = "reportbuilder";
		if (className.equals("OutputExitCodeUserEvents"))
			prefixCode = "userevents";
		if (className.equals("OutputExitCodePlugin"))
			prefixCode = "plugin";
		
		
		
		
		// An unmatched name produces the placeholder text in the key itself. The trailing "." is
		// still appended.
		if (prefixCode.equals(""))
			prefixCode = "NIE ZDEFINIOWANY prefixCode dla klasy "+className+". PROGRAMISTO java - popraw TO w klasie OutputExitCode. null  NULL";
	
		return prefixCode + ".";
	}
	
	protected static String getPrefixCodeError(String className)
	{
		return "error.granum." + getPrefixCode(className);
	}
	protected static String getPrefixCodeError(String className, int errorCode)
	{
		return "error.granum." + getPrefixCode(className) + errorCode;
	}
	protected static String getPrefixCodeInfo(String className)
	{
		return "info.granum." + getPrefixCode(className);
	}
	protected static String getPrefixCodeInfo(String className, int errorCode)
	{
		return "info.granum." + getPrefixCode(className) + errorCode;
	}
	protected static String getPrefixCodeWarning(String className)
	{
		return "warning.granum." + getPrefixCode(className);
	}
	protected static String getPrefixCodeWarning(String className, int errorCode)
	{
		return "warning.granum." + getPrefixCode(className) + errorCode;
	}
}
