/*
 * Drives the parallax and fade effects of the intro pager. On each scroll frame, for every
 * attached page, it reads the slide number that AppIntroFragment stored in the view's tag. It then
 * moves that slide's images by multiples of the page's offset and fades the title and description
 * as the page leaves the centre. Every translation is page width times position times a factor, so
 * all of them return to zero when a page is centred.
 */
package solratro.learnenglish.appintro;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import solratro.learnenglish.R;

class AppIntroPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Position is the page's offset from the current page in page widths: 0 is centred, -1 one
        // page to the left, +1 one page to the right. The tag must be set, or unboxing a null
        // Integer throws.
        int pagePosition = (Integer) view.getTag();
        float pageWidth = view.getWidth();
        // Worked example: a 1080 px page at position -0.5 gives -540, so a factor of 1.5 moves a
        // view 810 px.
        float pageWidthTimesPosition = pageWidth * position;
        float absPosition = Math.abs(position);

        // On slide 1, each card moves at its own multiple of the offset, and the factors swap
        // between sides. Leaving to the left, the blue card moves fastest sideways; entering from
        // the right, the yellow card does. None of these views is null-checked, so the slide-1
        // layout must contain all four.
        if(pagePosition == 1) {
            View imgLearnAstronaut = view.findViewById(R.id.imgLearnAstronaut);
            View imgYellowCard = view.findViewById(R.id.imgYellowCard);
            View imgGreenCard = view.findViewById(R.id.imgGreenCard);
            View imgBlueCard = view.findViewById(R.id.imgBlueCard);
            Log.d("AppIntro", "Inside pagePosition=" + pagePosition);
            if (position < 0) {
                // At -0.5 on a 1080 px page, the astronaut moves 810 px down, while the yellow
                // card moves 810 px left and 1350 px up.
                imgLearnAstronaut.setTranslationY((-pageWidthTimesPosition) * 1.5f);
                imgYellowCard.setTranslationX((pageWidthTimesPosition) * 1.5f);
                imgGreenCard.setTranslationX((pageWidthTimesPosition) * 2f);
                imgBlueCard.setTranslationX((pageWidthTimesPosition) * 2.5f);
                imgYellowCard.setTranslationY((pageWidthTimesPosition) * 2.5f);
                imgGreenCard.setTranslationY((pageWidthTimesPosition) * 2f);
                imgBlueCard.setTranslationY((pageWidthTimesPosition) * 1.5f);
            } else {
                imgLearnAstronaut.setTranslationY((pageWidthTimesPosition) * 1.5f);
                imgYellowCard.setTranslationX((pageWidthTimesPosition) * 2.5f);
                imgGreenCard.setTranslationX((pageWidthTimesPosition) * 2f);
                imgBlueCard.setTranslationX((pageWidthTimesPosition) * 1.5f);
                imgYellowCard.setTranslationY((-pageWidthTimesPosition) * 2.5f);
                imgGreenCard.setTranslationY((-pageWidthTimesPosition) * 2f);
                imgBlueCard.setTranslationY((-pageWidthTimesPosition) * 1.5f);
            }
        }

        // Slide 2 only shifts views sideways, each by a fixed multiple of the offset on either
        // side. Jupiter and Saturn share 2.2, so they move as one.
        if(pagePosition == 2) {
            View imgBlackHole = view.findViewById(R.id.imgBlackHole);
            View imgAstronaut = view.findViewById(R.id.imgAstronaut);
            View imgMoonSlide3 = view.findViewById(R.id.imgMoonSlide3);
            View imgJupiterSlide3 = view.findViewById(R.id.imgJupiterSlide3);
            View imgSaturnSlide3 = view.findViewById(R.id.imgSaturnSlide3);
            Log.d("AppIntro", "Inside pagePosition=" + pagePosition);
            int pos = 0;
            if(position < 0) {
                pos = -1;
            } else if(position == 0) {
                pos = 0;
            } else {
                pos = 1;
            }

            imgBlackHole.setTranslationX(pageWidthTimesPosition * 1.2f);
            imgAstronaut.setTranslationX(pageWidthTimesPosition * 1.1f);
            imgMoonSlide3.setTranslationX(pageWidthTimesPosition * 1.3f);
            imgJupiterSlide3.setTranslationX(pageWidthTimesPosition * 2.2f);
            imgSaturnSlide3.setTranslationX(pageWidthTimesPosition * 2.2f);
        }

        // On slide 3, the moon moves sideways the same way on both sides. The opposite signs in
        // the two branches make the astronaut and earth move down on either side, by 1.2 times
        // width times the absolute position.
        if(pagePosition == 3) {
            View imgMoonSlide4 = view.findViewById(R.id.imgMoonSlide4);
            View imgAstronautSlide4 = view.findViewById(R.id.imgAstronautSlide4);
            View imgEarthSlide4 = view.findViewById(R.id.imgEarthSlide4);
            Log.d("AppIntro", "Inside pagePosition=2");

            if (position < 0) {
                imgAstronautSlide4.setTranslationY((-pageWidthTimesPosition) * 1.2f);
                imgEarthSlide4.setTranslationY((-pageWidthTimesPosition) * 1.2f);
                imgMoonSlide4.setTranslationX((pageWidthTimesPosition) * 1.2f);
            } else {
                imgMoonSlide4.setTranslationX((pageWidthTimesPosition) * 1.2f);
                imgAstronautSlide4.setTranslationY((pageWidthTimesPosition) * 1.2f);
                imgEarthSlide4.setTranslationY((pageWidthTimesPosition) * 1.2f);
            }
        }

        // Fading happens only while a page is partly on screen or centred. At or beyond plus or
        // minus 1 nothing is set, so a view keeps the last alpha it was given. At position
        // 0.25 the text alpha is 0.75. The title and description are not null-checked, so every
        // layout reaching this branch must contain both.
        if (position <= -1.0f || position >= 1.0f) {
        } else {
            View txtTitleSlide = view.findViewById(R.id.txtTitleSlide);
            txtTitleSlide.setAlpha(1.0f - absPosition);
            View txtDetailsSlide = view.findViewById(R.id.txtDescriptionSlide);
            txtDetailsSlide.setAlpha(1.0f - absPosition);
            View imgRocket = view.findViewById(R.id.imgRocket);
            View imgPinkCloud = view.findViewById(R.id.imgPinkCloud);
            View imgPinkSmokeReverse = view.findViewById(R.id.imgPinkSmokeReverse);
            View imgWhiteSmoke = view.findViewById(R.id.imgWhiteSmoke);
            View imgWhiteSmokeReverse = view.findViewById(R.id.imgWhiteSmokeReverse);

            // Cloud, smoke and rocket parallax on the first page
            if (pagePosition == 0) {
                // Smoke and clouds move only while the opening slide is centred or leaving to the
                // left. On the right side nothing is set, so they keep their last translation.
                if (position <= 0) {
                    if(imgPinkCloud != null) {
                        imgPinkCloud.setTranslationX((pageWidthTimesPosition) * 1.5f);
                        // At -0.5 on a 1080 px page, the pink cloud shifts 810 px left and 810 px
                        // down.
                        imgPinkCloud.setTranslationY((-pageWidthTimesPosition) * 1.5f);
                    }

                    if(imgPinkSmokeReverse != null) {
                        imgPinkSmokeReverse.setTranslationX((-pageWidthTimesPosition) * 1.5f);
                        imgPinkSmokeReverse.setTranslationY((-pageWidthTimesPosition) * 1.5f);
                    }

                    if(imgWhiteSmoke != null) {
                        imgWhiteSmoke.setTranslationX((pageWidthTimesPosition) * 1.5f);
                        imgWhiteSmoke.setTranslationY((-pageWidthTimesPosition) * 1.5f);
                    }

                    if(imgWhiteSmokeReverse != null) {
                        imgWhiteSmokeReverse.setTranslationX((-pageWidthTimesPosition) * 1.5f);
                        imgWhiteSmokeReverse.setTranslationY((-pageWidthTimesPosition) * 1.5f);
                    }
                }
                if (pagePosition == 0) {
                    if (imgRocket != null) {
                        // The rocket fades in step with the text while moving right and down as
                        // the slide leaves to the left. At -0.5 on a 1080 px page, it has alpha
                        // 0.5 and an offset of 810 px right and 810 px down.
                        imgRocket.setAlpha(1.0f - absPosition);
                        imgRocket.setTranslationX(-pageWidthTimesPosition * 1.5f);
                        imgRocket.setTranslationY(-pageWidthTimesPosition * 1.5f);
                    }
                }
            }

        }
    }
}
