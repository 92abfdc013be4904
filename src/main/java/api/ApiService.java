package api;

import b4.k_2;

import d4.f_2;
import d4.t_2;
import d4.x_2;

import m2.e_2;

import p3.c0_2;

public interface ApiService {

    @f_2("search_name_eat")
    e_2<k_2<c0_2>> searchEats(
            @t_2("key") String key,
            @t_2("limit") int limit,
            @t_2("offset") int offset
    );

    @f_2("get_list_category")
    e_2<k_2<c0_2>> getCategoryList(@t_2("topic") String topic);

    /**
     * Unlike the other methods, this annotation has no path; the whole target comes from the url
     * argument.
     */
    @f_2
    e_2<k_2<c0_2>> fetchByUrl(@x_2 String url);

    @f_2("get_eat_category")
    e_2<k_2<c0_2>> getEatCategory(
            @t_2("id") int id,
            @t_2("limit") int limit,
            @t_2("offset") int offset
    );

    @f_2("page_detail")
    e_2<k_2<c0_2>> getPageDetail(@t_2("id") int id);

    @f_2("randomNews")
    e_2<k_2<c0_2>> getRandomNews();

    @f_2("eat_detail")
    e_2<k_2<c0_2>> getEatDetail(@t_2("id") int id);

    /**
     * This id is a String, while the other id parameters are int, so callers pass it as text.
     */
    @f_2("get_page_category")
    e_2<k_2<c0_2>> getPageCategory(
            @t_2("id") String id,
            @t_2("limit") int limit,
            @t_2("offset") int offset
    );
}
