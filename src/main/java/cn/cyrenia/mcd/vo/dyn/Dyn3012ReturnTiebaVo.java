package cn.cyrenia.mcd.vo.dyn;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class Dyn3012ReturnTiebaVo extends BaseReturnVo {
}
