package com.jalladex.view.page.article;

import com.jalladex.AppHarness;

import org.junit.Test;

/** Read an article: the campus guide's "Study Skills Article" tile opens ArticleDetailPage with the stand-in's article */
public class ArticleTest extends AppHarness {

    @Test
    public void opensAnArticleFromTheCampusGuide() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Study Skills Article");
        // The full article body must show, not only its title.
        find("1. Plan your week. 2. Study in short sessions. 3. Sleep. 4. Ask for help early. 5. Take breaks.");
    }
}
