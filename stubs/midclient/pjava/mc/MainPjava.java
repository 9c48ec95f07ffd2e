// Stand-in for the PersonalJava midclient runtime's main class: it reads midc.properties.txt from
// its jar (url0 = start page, base = server URL), fetches base + url0 and prints what the server
// returns. It renders nothing.
package mc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

public class MainPjava {

	public static void main(String[] args) throws Exception {
		InputStream in = MainPjava.class.getResourceAsStream("/midc.properties.txt");
		if (in == null) {
			System.out.println("midc.properties.txt not found on the classpath");
			System.exit(1);
		}
		Properties p = new Properties();
		p.load(in);
		in.close();
		String base = p.getProperty("base", "");
		if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
		URL url = new URL(base + p.getProperty("url0", ""));
		System.out.println("Start page: " + url);
		// Errors go to standard output too, where the studio's trace area reads.
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) System.out.println(line);
			r.close();
		} catch (IOException e) {
			System.out.println("Cannot read the start page: " + e);
			System.exit(1);
		}
	}
}
