// Stand-in for the maker's ads library, which no registry serves: a loaded banner (none ever loads).
package bannerad;

public class BannerAd {

    public void destroy() {
    }
}
