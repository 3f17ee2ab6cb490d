package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

// Stand-in for MagicIndicator's indicator interface, which no registry here serves; the app's
// adapters return no indicator, so it has no members.

public interface IPagerIndicator {
}
