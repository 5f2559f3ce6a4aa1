/*
 * Holds address constants for the app's server. URL holds the prefix for image files, and API
 * holds the server actions. Every API address is the same server script, with the m, c and a query
 * parameters choosing module, controller and action. Some addresses also carry a fixed extra
 * parameter such as type=news. Addresses that end in "=" are incomplete, and the caller must
 * append a value before using them.
 */
package com.example.Utils;

public class API_Utils {
	
	/**
	 * Image names returned by the server are appended to personal_icon, as GetImage and
	 * TranspondFragment do.
	 */
	public final static class URL {
		public static final String personal_icon = "http://photos.app.example/";
	}

	/**
	 * The constants are plain strings and nothing here encodes parameters, so any value appended
	 * to an open-ended address must already be URL-safe.
	 */
	public final static class API {
		public static final String SmsCode = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=SmsCode&a=get";
		/**
		 * The action is left empty here, so the caller appends the name of a User controller
		 * action.
		 */
		public static final String User = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=";
		public static final String getToken = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Msg&a=getToken";
		public static final String signup = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Identity&a=signup";
		public static final String identity = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Identity&a=identity";
		public static final String thirdSignup = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Identity&a=thirdSignup";
		public static final String login = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Identity&a=login";
		public static final String alterPwd = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=alterPwd";
		public static final String alterInfo = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=alterInfo";
		public static final String alterBackground = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=News&a=alterBackground";
		public static final String getCollections = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getCollections";
		/**
		 * collect and unCollect fix type=news, so these two act only on news items.
		 */
		public static final String collect = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=Collect&type=news";
		public static final String unCollect = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=unCollect&type=news";
		public static final String deleteNews = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=deleteNews";
		public static final String forgetPwd = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Identity&a=forgetPwd";
		public static final String publishNews = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=publishNews";
		/**
		 * Follows the same pattern as User: the caller appends the name of a News controller
		 * action.
		 */
		public static final String news = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=News&a=";
		public static final String getNews = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=News&a=getNewsByUser";
		public static final String detail = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=News&a=detail";
		public static final String makeComment = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=makeComment&type=news";
		public static final String makeAgree = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=like&type=news";
		public static final String cancelAgree = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=unlike&type=news";
		public static final String comments = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=News&a=comments";
		/**
		 * TranspondFragment posts id, UUID and offset to this address to page through relays.
		 */
		public static final String relays = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=News&a=relays";
		public static final String makeRelay = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=makeRelay&type=news";
		public static final String browseNews = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=browseNews";
		public static final String getInfo = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getInfo";
		public static final String addIdol = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=addIdol";
		public static final String deleteIdol = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=deleteIdol";
		/**
		 * The paging offset is appended directly, for example "0" or "20"; model and user take the
		 * same form.
		 */
		public static final String camerist = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=camerist&offset=";
		public static final String model = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=model&offset=";
		public static final String remen_news = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=news";
		public static final String user = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=user&offset=";
		public static final String getIdols = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Relation&a=getIdols";
		public static final String getFans = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Relation&a=getFans";
		/**
		 * The other user's id is appended as the value of other, and getFans_other works the same
		 * way.
		 */
		public static final String getIdols_other = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getIdols&other=";
		public static final String getFans_other = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getFans&other=";
		/**
		 * The notification type is appended as the last parameter.
		 */
		public static final String getNotify = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getNotify&type=";
		public static final String Search_nser= "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Search&a=user";
		public static final String Search_news= "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Search&a=news";
	}
	
}
