// Stand-in for the PubMatic OpenWrap SDK's reward (not served here).
package ma;

public class t_2 {
}
