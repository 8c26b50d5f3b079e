/*
 * Maps a received gift to the animation that shows it, through one lazily created shared instance.
 * createGiftAnimation looks up the gift's image tag in the gift list by id, then walks an ordered
 * chain of tag and id tests. The first test that matches builds a new view, hands it the message
 * info if that view takes it, and returns it. The plane, rocket and turkey branches go through
 * helper factories chosen by an integer factory value, and any value other than 1 or 2 makes those
 * branches yield null. If no test matches, the result is also null.
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.BoxAnimation;
import com.obvolio.radar.tv.ui.animation.EasterGift;
import com.obvolio.radar.tv.ui.animation.ae.AELottieView;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.bean.DynamicAnimation;
import com.obvolio.radar.tv.ui.animation.bean.PlaneAnimation;
import com.obvolio.radar.tv.ui.animation.bean.PlayableAnimation;
import com.obvolio.radar.tv.ui.animation.bubble.BubbleView;
import com.obvolio.radar.tv.ui.animation.firework.ParticlesGift;
import com.obvolio.radar.tv.ui.animation.gift.Cabbage;
import com.obvolio.radar.tv.ui.animation.gift.Halloween2017;
import com.obvolio.radar.tv.ui.animation.gift.PaperBall;
import com.obvolio.radar.tv.ui.animation.gift.SnowBall;
import com.obvolio.radar.tv.ui.animation.gift.StPatrickPot;
import com.obvolio.radar.tv.ui.animation.plane.HalloweenAeroplane;
import com.obvolio.radar.tv.ui.animation.plane.PaperAeroplane;
import com.obvolio.radar.tv.ui.animation.plane.UAVplane;
import com.obvolio.radar.tv.ui.animation.turnplate.TurntableView;
import com.obvolio.radar.tv.ui.animation.valentine.ValentineHeart;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * This class is a factory that creates gift animation.
 *
 */
public class GiftAnimationFactory {
  /** Factory value selecting the Halloween aeroplane and rocket factory. */
  private static final int ROCKET_FACTORY_HALLOWEEN = 2;
  /** Factory value selecting the aeroplane and rocket factory. */
  private static final int ROCKET_FACTORY_AE = 1;

  /**
   * Set by getInstance on its first call and null until then.
   */
  private static GiftAnimationFactory instance = null;
  /**
   * The helper factories are built once with the single instance and reused, but each of their
   * create calls still returns a new view.
   */
  private HalloweenRocketFactory halloweenRocketFactory = new HalloweenRocketFactory();
  private AeroplaneRocketFactory aeroplaneRocketFactory = new AeroplaneRocketFactory();
  private TurkeyViewFactory turkeyViewFactory = new TurkeyViewFactory();
  private LuxuryCarFactory luxuryCarFactory = new LuxuryCarFactory();

  private HashMap<String, AnimationFactory> factoryMap = new HashMap<String, AnimationFactory>();

  /**
   * Private so that instances come only from getInstance.
   */
  private GiftAnimationFactory() {
  }

  /**
   * Returns the shared instance and creates it on the first call. The inner null check repeats the
   * test under the class lock, so two threads that both saw null do not each build one.
   */
  public static GiftAnimationFactory getInstance() {
    if (null == instance) {
      synchronized (GiftAnimationFactory.class) {
        if (null == instance) {
          instance = new GiftAnimationFactory();
        }
      }
    }
    return instance;
  }

  /**
   * Both known factory values give the same TurkeyView; any other value returns null, so a
   * thanksgiving gift sent with value 0 shows no animation.
   */
  private PlayableAnimation createTurkeyView(Context context, int factoryValue) {
    if (ROCKET_FACTORY_HALLOWEEN == factoryValue) {
      return turkeyViewFactory.create(context);
    } else if (ROCKET_FACTORY_AE == factoryValue) {
      return turkeyViewFactory.create(context);
    }

    return null;
  }

  private AnimationTarget createLuxuryCar(Context context, int factoryValue) {
    return luxuryCarFactory.create(context);

  }

  /**
   * Create rocket animation.
   *
   * @param context
   *            The animation context.
   * @param factoryValue
   *            2 for the Halloween factory, 1 for the aeroplane factory
   * @return the animation, or null for any other factory value.
   */
  public DynamicAnimation createRocket(Context context, int factoryValue) {
    // Value 2 goes to the Halloween factory and value 1 to the plain one, and both build a Rocket,
    // so the result changes only for values outside 1 and 2, which give null.
    if (ROCKET_FACTORY_HALLOWEEN == factoryValue) {
      return halloweenRocketFactory.createRocket(context);
    } else if (ROCKET_FACTORY_AE == factoryValue) {
      return aeroplaneRocketFactory.createRocket(context);
    }
    return null;
  }

  /**
   * Create aeroplane animation.
   *
   * @param context
   *            The animation context.
   * @param factoryValue
   *            2 for the Halloween factory, 1 for the aeroplane factory
   * @return the animation, or null for any other factory value.
   */
  public PlaneAnimation createAeroplane(Context context, int factoryValue) {
    // Value 2 gives a HalloweenAeroplane and value 1 a plain Aeroplane.
    if (ROCKET_FACTORY_HALLOWEEN == factoryValue) {
      return halloweenRocketFactory.createAeroplane(context);
    } else if (ROCKET_FACTORY_AE == factoryValue) {
      return aeroplaneRocketFactory.createAeroplane(context);
    }
    return null;
  }

  /**
   * Binds the message info and the matched gift item to the heart before returning it.
   */
  private AnimationTarget createValentineHeart(Context context, int factoryValue,
          CustomMessageInfo customMessageInfo, GiftItemInfo gift) {
    ValentineHeart valentineHeart = new ValentineHeart(context);
    valentineHeart.bindGift(customMessageInfo, gift);
    return valentineHeart;
  }

  /**
   * The tag tests use TextUtils.equals, which is false for a null tag, so a gift whose image was
   * not found matches none of them.
   */
  private boolean isXmas15(String tag) {
    return TextUtils.equals("xmas_15", tag);
  }

  private boolean isThanksgiving20(String tag) {
    return TextUtils.equals("thanksgiving_20", tag);
  }

  /**
   * The id tests call equals on the literal, so a null id gives false instead of throwing.
   */
  private boolean isCode49(String code) {
    return "49".equals(code);
  }

  private boolean isHalloweenB(String tag) {
    return TextUtils.equals("halloween_b1", tag)
            || TextUtils.equals("halloween_b2", tag)
            || TextUtils.equals("halloween_b3", tag);
  }

  private boolean isRandomWheel(String tag) {
    return TextUtils.equals("random_wheel", tag);
  }

  private boolean isRandomPlane(String tag) {
    return TextUtils.equals("random_plane", tag);
  }

  private boolean isCode15(String code) {
    return "15".equals(code);
  }

  private boolean isCode16(String code) {
    return "16".equals(code);
  }

  private boolean isFirework(String tag) {
    return TextUtils.equals("temp_firework", tag);
  }

  private boolean isCode12(String code) {
    return "12".equals(code);
  }

  private boolean isCode3026(String id) {
    return "3026".equals(id);
  }

  private boolean isAnniversaryStPatrick(String tag) {
    return TextUtils.equals("anniversary_stpatrick", tag);
  }

  private boolean isAnniversarySnowball(String tag) {
    return TextUtils.equals("anniversary_snowball", tag);
  }

  private boolean isAnniversaryValentine(String tag) {
    return TextUtils.equals("anniversary_valentine", tag);
  }

  private boolean isBubbleFly(String tag) {
    return TextUtils.equals("bubble_fly", tag);
  }

  private boolean isPaperBall(String tag) {
    return TextUtils.equals("paper_ball", tag);
  }

  private boolean isPaperPlane(String tag) {
    return TextUtils.equals("paper_plane", tag);
  }

  private boolean isLottieAnimation(String tag) {
    return TextUtils.equals("lottie_animation", tag);
  }

  private boolean isEasterGift(String id) {
    return "3031".equals(id);
  }

  /**
   * String.valueOf turns each item's id into text so it can be compared with giftId, and the first
   * matching item wins. A null list or no match returns null.
   */
  private String findGiftImage(String giftId, List<GiftItemInfo> dataList) {
    if (null == dataList) {
      return null;
    }
    for (GiftItemInfo giftItem : dataList) {
      if (String.valueOf(giftItem.getId()).equals(giftId)) {
        return giftItem.getImage();
      }
    }
    return null;
  }

  /*
   * Picks the animation for a gift, either by the gift id or by the image tag
   * of the matching gift in the list. Returns null if nothing matches.
   */
  public AnimationTarget createGiftAnimation(Context context, String id, int factoryValue,
          CustomMessageInfo customMessageInfo, List<GiftItemInfo> dataList) {
    AnimationTarget rocketAnimation = null;
    // The tag may be null, and in that case only the id-based branches can match.
    String tag = findGiftImage(id, dataList);
    LogUtil.log("giftTag", "giftTag : " + tag);
    // The first test that holds wins, so the order matters. For id "15" with image "xmas_15", this
    // branch returns a HalloweenAeroplane before the id-15 branch is reached, and a "paper_plane"
    // image likewise wins over id 15.
    if (isXmas15(tag)) {
        rocketAnimation = new HalloweenAeroplane(context);
    } else if (isPaperPlane(tag)) {
        rocketAnimation = new PaperAeroplane(context);
    } else if (isCode15(id)) {
      if (isPaperPlane(tag)) {
        rocketAnimation = new PaperAeroplane(context);
      } else {
        // Delegates on the factory value: 1 gives an Aeroplane, 2 a HalloweenAeroplane, and
        // anything else null.
        rocketAnimation = createAeroplane(context, factoryValue);
      }
    } else if (isCode16(id)) {
        // Any factory value other than 1 or 2 leaves the result null here.
        rocketAnimation = createRocket(context, factoryValue);
    } else if (isThanksgiving20(tag)) {
        rocketAnimation = createTurkeyView(context, factoryValue);
    } else if (isCode12(id)) {
        rocketAnimation = createLuxuryCar(context, factoryValue);
    } else if (isAnniversaryStPatrick(tag)) {
      // Views that take the message info receive it before they are returned to the caller.
      StPatrickPot stPatrickPot = new StPatrickPot(context);
      stPatrickPot.setGiftAppearance(customMessageInfo);
      rocketAnimation = stPatrickPot;
    } else if (isPaperBall(tag)) {
      PaperBall paperBall = new PaperBall(context);
      paperBall.setGiftAppearance(customMessageInfo);
      rocketAnimation = paperBall;
    } else if (isAnniversarySnowball(tag)) {
      rocketAnimation = new SnowBall(context);
    } else if (isCode3026(id)) {
      Cabbage cabbage = new Cabbage(context);
      cabbage.setGiftAppearance(customMessageInfo);
      rocketAnimation = cabbage;
    } else if (isFirework(tag)) {
      rocketAnimation = new ParticlesGift(context);
    } else if (isAnniversaryValentine(tag)) {
      // dataList cannot be null here, because a matching tag can only come from a non-null list.
      // The loop finds the gift item again so the heart gets the whole item and not just its tag.
      for (GiftItemInfo giftItem : dataList) {
        if (String.valueOf(giftItem.getId()).equals(id)) {
          rocketAnimation = createValentineHeart(context, factoryValue, customMessageInfo, giftItem);
          break;
        }
      }
    } else if (isEasterGift(id)) {
      EasterGift easterGift = new EasterGift(context);
      easterGift.setGiftAppearance(customMessageInfo);
      rocketAnimation = easterGift;
    } else if (isHalloweenB(tag)) {
      Halloween2017 halloween = new Halloween2017(context);
      // Unlike the other views, this one also receives the tag, which is one of the three
      // Halloween values matched by isHalloweenB.
      halloween.setGiftData(customMessageInfo, tag);
      rocketAnimation = halloween;
    } else if (isHalloweenB(tag)) {
      Halloween2017 halloween = new Halloween2017(context);
      halloween.setGiftData(customMessageInfo, tag);
      rocketAnimation = halloween;
    } else if (isRandomPlane(tag)) {
      UAVplane uavPlane = new UAVplane(context);
      uavPlane.setCustomMessageInfo(customMessageInfo);
      rocketAnimation = uavPlane;
    } else if (isCode49(id)) {
      BoxAnimation boxAnimation = new BoxAnimation(context);
      boxAnimation.setCustomMessageInfo(customMessageInfo);
      rocketAnimation = boxAnimation;
    }else if (isRandomWheel(tag)) {
      TurntableView turntableView = new TurntableView(context);
      turntableView.setCustomMessageInfo(customMessageInfo);
      rocketAnimation = turntableView;
    }  else if (isBubbleFly(tag)) {
      rocketAnimation = new BubbleView(context);
    } else if (isLottieAnimation(tag)) {
      AELottieView lottieView = new AELottieView(context);
      lottieView.setCustomMessageInfo(customMessageInfo);
      rocketAnimation = lottieView;
    }
    // Null when no test matched or when a delegated factory value was not 1 or 2.
    return rocketAnimation;
  }
}
